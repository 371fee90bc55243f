/*
 * Callback with one method per dialog button: positive, negative and neutral.
 */
package com.telmerix.listener;

public interface DialogClickListener {
    void onPositiveClick();
    void onNegativeClick();

    void onNeutralClick();
}
