/*
 * Maps an error code to a message and shows it in a dialog that cannot be cancelled, so its OK
 * button is the only way out. Code 1 gives the fallbackMessageDefault text. Any other code gives
 * an empty message, and the dialog is still shown.
 */
package com.telmerix.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telmerix.listener.DialogClickListener;
import com.telmerix.pashtofunnydrama.R;

/**
 * Shows the alert for an error code. Its button tells the listener, when one is given, and closes
 * the activity when finishOnClose is true.
 */
public class AppExceptionHandling {
    Activity activity;
    DialogClickListener listener;
    boolean finishOnClose;

    public AppExceptionHandling(Activity activity, DialogClickListener listener, boolean finishOnClose) {
        this.activity = activity;
        this.listener = listener;
        this.finishOnClose = finishOnClose;
    }

    public void handleError(int errorCode) {
        String message = "";
        // Only code 1 has a case, so every other code keeps the empty string set above.
        switch (errorCode) {
            case 1:
                message = activity.getString(R.string.fallbackMessageDefault);
                break;
        }
        // A new dialog is built on each call, so repeated errors each show their own.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null, and this check lets callers pass none.
                        if (listener != null) {
                            listener.onPositiveClick();
                        }
                        // The listener has already run by now, so it is called before finish()
                        // rather than after.
                        if (finishOnClose) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
