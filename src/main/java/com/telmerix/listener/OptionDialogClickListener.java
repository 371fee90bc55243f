/*
 * Callback for a dialog with positive and negative buttons and indexed options.
 */
package com.telmerix.listener;

public interface OptionDialogClickListener {

    void onPositiveClick();

    void onOptionClick(int index);

    void onNegativeClick();
}
