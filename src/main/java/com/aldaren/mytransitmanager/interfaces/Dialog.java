/*
 * Groups callback interfaces for dialog events: shown, positive and negative button presses, and a
 * radio-group click that receives the dialog and item id.
 */
package com.aldaren.mytransitmanager.interfaces;

import android.content.DialogInterface;

public class Dialog {

    public interface OnShowDialogLister {

        public void onshow();
    }

    public interface OnPositivListener {
        public void onPositive();
    }

    public interface OnNegativeListener {
        public void onNegative();
    }

    public interface OnCreateAlertDialogWithRadioButtonGroupListner {

        public void onClick(DialogInterface dialog, int id);
    }
}
