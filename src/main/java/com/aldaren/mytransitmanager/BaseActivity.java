/*
 * Provides a shared base activity that fixes the UI language, owns a reusable snackbar and a
 * blocking loading dialog, keeps one slot for alert dialogs, and swaps fragments. onCreate and
 * onResume read the stored language, normalize it to "es" or "en" and apply it. onCreate then
 * builds the snackbar and loader and subscribes to an application-wide alert bundle, so whichever
 * screen is active shows an alert posted there. Every alert helper except the radio-list one
 * dismisses the dialog held in dialog2 before creating and storing its own. Subclasses must let
 * onCreate run before calling the snackbar or loader helpers, because those fields are only set
 * there.
 */
package com.aldaren.mytransitmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.aldaren.mytransitmanager.application.MyApplication;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;

public class BaseActivity extends AppCompatActivity {

    /**
     * Built once in onCreate against the window's content view, then reused by showSnackBar and
     * dismissSnackBar; it is null until onCreate has run.
     */
    private Snackbar snackbar;

    /**
     * Puts the given fragment in place of whatever fragment sits in the container view. With
     * isAddTobackStack true the transaction is recorded under no name, so Back reverses the swap;
     * with false it cannot be undone by Back. commit() applies the change later on the main
     * thread, and it throws if called after the activity's state has been saved.
     */
    public void replaceFragment(int container,Fragment fragment,boolean isAddTobackStack)
    {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=manager.beginTransaction();
        fragmentTransaction.replace(container,fragment);
        if (isAddTobackStack)
        {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Loading dialog built once in onCreate and reused by showLoader and hideLoader; it is not
     * cancelable, so only hideLoader removes it.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Apply the saved language (default English) before the views are created
        if (new SharedPrefManager(BaseActivity.this).getLanguageLocale().equalsIgnoreCase("")){
            new SharedPrefManager(BaseActivity.this).setLanguageLocale("en");
            Util.setLocale("en", BaseActivity.this);
        }
        // Any stored value other than "es" (case-insensitive) is rewritten as "en" before the
        // locale is applied. For example, a stored "ES" becomes "es", while "fr" or "" becomes
        // "en".
        if (new SharedPrefManager(BaseActivity.this).getLanguageLocale().equalsIgnoreCase("es")){
            new SharedPrefManager(BaseActivity.this).setLanguageLocale("es");
            Util.setLocale("es", BaseActivity.this);
        }else {
            new SharedPrefManager(BaseActivity.this).setLanguageLocale("en");
            Util.setLocale("en", BaseActivity.this);
        }
        super.onCreate(savedInstanceState);
        snackbar = Snackbar.make(findViewById(android.R.id.content), "text", Snackbar.LENGTH_INDEFINITE);
        LayoutInflater mInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout=mInflater.inflate(R.layout.layout_loading_dialog,null,false);
        // The loader is only built here, not shown; setCancelable(false) keeps Back and taps
        // outside it from closing it.
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(BaseActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(layout);
        dialogBuilder.setView(R.layout.layout_loading_dialog);
        dialog=dialogBuilder.create();


        ((MyApplication) getApplicationContext()).getAlertBundle().observe(this, bundle -> {
            // Resetting the value to null below notifies this observer again, and this guard
            // ignores that emission.
            if (bundle == null) return;
            // A bundle without a "title" key falls back to the text "Title".
            String title = bundle.getString("title", "Title");
            String msg = bundle.getString("content", "Title");

            // The OK button only closes the dialog, since the positive callback is empty.
            showAlertDialog(new Dialog.OnPositivListener() {
                @Override
                public void onPositive() {

                }
            }, title, msg, "OK");
            ((MyApplication) getApplicationContext()).alertBundle.setValue(null);
        });
    }
    @Override
    protected void onResume() {
        // Re-applies the stored language each time the activity returns to the foreground, with
        // the same normalization as onCreate.
        if (new SharedPrefManager(BaseActivity.this).getLanguageLocale().equalsIgnoreCase("")){
            new SharedPrefManager(BaseActivity.this).setLanguageLocale("en");
            Util.setLocale("en", BaseActivity.this);
        }
        if (new SharedPrefManager(BaseActivity.this).getLanguageLocale().equalsIgnoreCase("es")){
            new SharedPrefManager(BaseActivity.this).setLanguageLocale("es");
            Util.setLocale("es", BaseActivity.this);
        }else {
            new SharedPrefManager(BaseActivity.this).setLanguageLocale("en");
            Util.setLocale("en", BaseActivity.this);
        }
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * length takes a Snackbar duration such as LENGTH_INDEFINITE. If the snackbar is already
     * visible, only its text and duration change.
     */
    public void showSnackBar(String message, int length) {
        snackbar.setText(message);
        snackbar.setDuration(length);
        if (!snackbar.isShown()) snackbar.show();
    }

    public void dismissSnackBar() {
        snackbar.dismiss();
    }



    /**
     * Shows the shared loader with the default wait message. The text view is looked up only after
     * show(), because the dialog's content views do not exist before then. Any exception is
     * printed and swallowed, leaving the dialog as it was.
     */
    public void showLoader() {
        try {
            dialog.show();
            TextView txt_msg=dialog.findViewById(R.id.text);
            txt_msg.setText(getText(R.string.please_wait_this_may_take_a_moment));
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Does nothing unless the loader is visible, so it may be called repeatedly or before any
     * showLoader call.
     */
    public void hideLoader() {
        if (dialog.isShowing()){
            dialog.hide();
            dialog.dismiss();
        }
    }
    /**
     * Same as showLoader() above, but the caller supplies the text.
     */
    public void showLoader(String text) {
        try {
            dialog.show();
            TextView txt_msg=dialog.findViewById(R.id.text);
            txt_msg.setText(text);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Holds the most recently created alert. The radio-list dialog is never stored here, so the
     * other helpers never dismiss it.
     */
    androidx.appcompat.app.AlertDialog dialog2;


    /**
     * Connection-failure alert with localized "Try again" and "Exit" buttons; what each button
     * does is left entirely to the two listeners.
     */
    public void showNoInternetDialog(final Dialog.OnPositivListener onPositivListener, final Dialog.OnNegativeListener onNegativeListener) {
        showAlertDialog(onPositivListener, onNegativeListener, getResources().getString(R.string.connection_failed), getResources().getString(R.string.connection_message), getString(R.string.Try_Again), getString(R.string.Exit));
    }

    /**
     * desc is parsed as HTML, so markup such as bold tags renders. Both listeners are called on
     * click and must be non-null, after which the dialog closes itself. Because the dialog is not
     * cancelable, its two buttons are the only way out.
     */
    public void showAlertDialog(final Dialog.OnPositivListener onPositivListener, final Dialog.OnNegativeListener onNegativeListener, String title, String desc, String btnText, String btnOneText) {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.alert_title,null,false);
        TextView tv=layout.findViewById(R.id.title_txt);
        tv.setText(title);
        alertDialog.setCustomTitle(layout);
        alertDialog.setMessage(Html.fromHtml(desc));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton( btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositivListener.onPositive();
            }
        });
        alertDialog.setNegativeButton( btnOneText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onNegativeListener.onNegative();

            }
        });

        dialog2 = alertDialog.create();
        dialog2.show();
    }

    /**
     * Single-button form of the alert above; the button runs the listener and then closes the
     * dialog, and it is the only way to close it.
     */
    public void showAlertDialog(final Dialog.OnPositivListener onPositivListener, String title, String desc, String btnText) {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.alert_title,null,false);
        TextView tv=layout.findViewById(R.id.title_txt);
        tv.setText(title);
        alertDialog.setCustomTitle(layout);
        alertDialog.setMessage(Html.fromHtml(desc));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton( btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositivListener.onPositive();

            }
        });

        dialog2 = alertDialog.create();
        dialog2.show();
    }

    /**
     * Same title-plus-HTML-message layout as the single-button alert, with one button that runs
     * the listener and closes the dialog.
     */
    public void showSuccessDialog(final Dialog.OnPositivListener onPositivListener, String title, String message, String pick_up, String drop_off, String flag, String btnText) {
                if (dialog2 != null && dialog2.isShowing()) {
                    dialog2.dismiss();
                }
                final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                LayoutInflater mInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout=mInflater.inflate(R.layout.alert_title,null,false);
                TextView tv=layout.findViewById(R.id.title_txt);
                tv.setText(title);
                alertDialog.setCustomTitle(layout);
                alertDialog.setMessage(Html.fromHtml(message));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton( btnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onPositivListener.onPositive();

                    }
                });

                dialog2 = alertDialog.create();
                dialog2.show();
            }

    /**
     * Unlike the other variants, the message is set as plain text, so any HTML tags in desc appear
     * literally.
     */
    public void showAlertDialog(final Dialog.OnPositivListener onPositivListener, String title, boolean b, String desc, String btnText) {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.alert_title,null,false);
        TextView tv=layout.findViewById(R.id.title_txt);
        tv.setText(title);
        alertDialog.setCustomTitle(layout);
        alertDialog.setMessage(desc);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton( btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositivListener.onPositive();

            }
        });

        dialog2 = alertDialog.create();
        dialog2.show();
    }

   public void showAlertDialog(final Dialog.OnPositivListener onPositivListener, String title, String desc, String btnText, boolean isShown) {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.alert_title,null,false);
        TextView tv=layout.findViewById(R.id.title_txt);
        tv.setText(title);
        alertDialog.setCustomTitle(layout);
        alertDialog.setMessage(Html.fromHtml(desc));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton( btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPositivListener.onPositive();

            }
        });

        // When isShown is false, the dialog is only built (its views created) and stored in
        // dialog2.
        dialog2 = alertDialog.create();
        if (isShown)
            dialog2.show();
        else
            dialog2.create();
        // Make links in the message clickable
        TextView textView = dialog2.findViewById(android.R.id.message);
        // The message view exists only once the dialog has been created, which both branches above
        // ensure. LinkMovementMethod makes anchor links from the parsed HTML respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows layoutview as the dialog body and returns the dialog, because the positive button does
     * not close it and the caller must dismiss it. layoutview must not already have a parent,
     * since a view can be attached only once. The negative button runs its listener and then
     * closes the dialog.
     */
    public androidx.appcompat.app.AlertDialog showCustomeAlert(final Dialog.OnPositivListener onPositivListener, final Dialog.OnNegativeListener onNegativeListener, String title, View layoutview, String btnText, String btnText1) {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater mInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout=mInflater.inflate(R.layout.alert_title,null,false);
        TextView tv=layout.findViewById(R.id.title_txt);
        tv.setText(title);
        alertDialog.setCustomTitle(layout);
        alertDialog.setView(layoutview);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton( btnText, null);
        alertDialog.setNegativeButton( btnText1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onNegativeListener.onNegative();
            }
        });

        dialog2 = alertDialog.create();
        dialog2.show();
        // Set after show so the positive button does not dismiss the dialog
        final Button mOk = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositivListener.onPositive();
            }
        });
        return dialog2;
    }

    /**
     * Lists charSequences as radio items with selectedIndex checked (-1 checks none) and passes
     * each tap's dialog and item index to the listener. Tapping an item does not close the list,
     * so the listener must dismiss the dialog it receives. The dialog is built on the given
     * context, is not stored in dialog2, and can be cancelled with Back or an outside tap.
     */
    public void CreateAlertDialogWithRadioButtonGroup(Context context, CharSequence[] charSequences, String title, int selectedIndex, Dialog.OnCreateAlertDialogWithRadioButtonGroupListner onCreateAlertDialogWithRadioButtonGroupListner) {
        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(context);
        b.setTitle(title);
        b.setSingleChoiceItems(charSequences, selectedIndex,new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        onCreateAlertDialogWithRadioButtonGroupListner.onClick(dialog, which);
                    }
        });
        androidx.appcompat.app.AlertDialog dialog = b.create();
        dialog.show();
    }

    /**
     * Mutable bean with a getter and setter for each field; isAlert and isShow start false, and no
     * setter checks its input.
     */
    public static class Success {
        private String message;
        private String date;
        private String pick_up;
        private String drop_off;
        private String flag;
        private String tag;
        private boolean isAlert = false;
        private String title;
        private boolean isShow;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            this.isShow = show;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPick_up() {
            return pick_up;
        }

        public void setPick_up(String pick_up) {
            this.pick_up = pick_up;
        }

        public String getDrop_off() {
            return drop_off;
        }

        public void setDrop_off(String drop_off) {
            this.drop_off = drop_off;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isAlert() {
            return isAlert;
        }

        public void setAlert(boolean alert) {
            isAlert = alert;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }

    /**
     * Same shape as Success, without the date, pick-up and drop-off fields.
     */
    public static class Error {

        private String message;
        private String flag;
        private String tag;
        private boolean isAlert = false;
        private String title;
        private boolean isShow;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            this.isShow = show;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isAlert() {
            return isAlert;
        }

        public void setAlert(boolean alert) {
            isAlert = alert;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }
}
