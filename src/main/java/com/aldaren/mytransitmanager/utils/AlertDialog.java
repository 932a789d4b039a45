package com.aldaren.mytransitmanager.utils;

import android.content.Context;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.interfaces.Dialog;

/**
 * Two-button alert for views that only hold their screen's context. The screen is a BaseActivity,
 * whose dialog does the work.
 */
public class AlertDialog {

    private Context context;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public void showAlertDialog(Dialog.OnPositivListener onPositivListener, Dialog.OnNegativeListener onNegativeListener, String title, String desc, String btnText, String btnOneText) {
        ((BaseActivity) context).showAlertDialog(onPositivListener, onNegativeListener, title, desc, btnText, btnOneText);
    }
}
