/*
 * Stores app flags and a push token in one private preferences file. Each setter puts its value
 * through the shared editor and commits at once. Each getter reads the same key back with its own
 * default.
 */
package com.telmerix.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    int mode = Context.MODE_PRIVATE;

    public SharedPref(Context con) {
        context = con;
        prefs = context.getSharedPreferences("PashtoFunnyDramasPref", mode);
        // This single editor is reused by every setter, and each setter commits its own puts.
        editor = prefs.edit();
    }

    public void setShown() {
        editor.putBoolean("is_shown", true);
        editor.commit();
    }

    public boolean isShown() {
        return prefs.getBoolean("is_shown", false);

    }

    public void setLocalNotifShown(boolean flag) {
        editor.putBoolean("is_local_notif_shown", flag);
        editor.commit();
    }

    public boolean isLocalNotifShown() {
        return prefs.getBoolean("is_local_notif_shown", false);

    }

    public void setWeekly(boolean flag) {
        editor.putBoolean("is_weekly", flag);
        editor.commit();
    }

    public boolean isWeekly() {
        // Unlike the other flags, weekly reads as true until setWeekly(false) has been stored.
        return prefs.getBoolean("is_weekly", true);

    }
    public void setTokenSaved(boolean flag) {
        editor.putBoolean("is_token_saved", flag);
        editor.commit();
    }
    /**
     * The flag and the token are put before a single commit, so both are saved together.
     */
    public void saveTokenState(boolean flag, String token) {
        editor.putBoolean("is_token_get", flag);
        editor.putString("gcm_token", token);
        editor.commit();
    }

    public boolean isTokenGet() {
        return prefs.getBoolean("is_token_get", false);

    }

    public boolean isTokenSaved() {
        return prefs.getBoolean("is_token_saved", false);

    }

    public void setRateusShown(boolean flag) {
        editor.putBoolean("is_rateus_shown", flag);
        editor.commit();
    }

    public String getGcmToken() {
        // Returns an empty string when no token has been saved yet.
        return prefs.getString("gcm_token", "");

    }

    public boolean isRateusShown() {
        return prefs.getBoolean("is_rateus_shown", false);

    }


}
