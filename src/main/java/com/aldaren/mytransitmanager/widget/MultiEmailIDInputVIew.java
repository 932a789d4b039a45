/*
 * Edits up to six email addresses as stacked text fields, one per Model in models. setView
 * rebuilds everything from the list: the first row comes from the inflated layout, each later row
 * is detached from its own copy of that layout, and every field writes its text back into its
 * model as it changes. The add button appends a blank model and each delete button removes one,
 * and both then trigger a full rebuild. validateEmails flags the first bad address and rebuilds so
 * its error shows, and getValues and setValues convert the list to and from a semicolon-separated
 * string.
 */
package com.aldaren.mytransitmanager.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MultiEmailIDInputVIew extends LinearLayout {
    Context context;
    /**
     * Self reference used by the add button's listener.
     */
    MultiEmailIDInputVIew multiEmailIDInputVIew;
    ArrayList<Model> models;
    boolean isEnable;
    /**
     * Looked up again on every setView, so they point into the current tree.
     */
    LinearLayout disableLayout, container;
    EditText emailEdit0;
    ImageView addButton;
    int count = 1;

    public MultiEmailIDInputVIew(Context context) {
        super(context);
        this.context = context;
        multiEmailIDInputVIew = this;
        models = new ArrayList<>();
        Model model = new Model();
        models.add(model);

        setView(models);
    }

    public MultiEmailIDInputVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        multiEmailIDInputVIew = this;
        models = new ArrayList<>();
        Model model = new Model();
        models.add(model);
        setView(models);
    }

    /**
     * Expects data to be models and to hold at least one entry, because row 0 reads models while
     * the row count and later rows read data by the same index; every call in this file passes
     * models.
     */
    public void setView(List<Model> data) {

        removeAllViews();
        setVerticalScrollBarEnabled(true);
        setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.multi_email_input_layout, null, false);

        disableLayout = root.findViewById(R.id.disable_layout);
        container = root.findViewById(R.id.container);
        LinearLayout firstRow = root.findViewById(R.id.row);
        emailEdit0 = firstRow.findViewById(R.id.ed_email);

        addButton = root.findViewById(R.id.add_btn);

        // The text is set before the watcher is attached, so filling the field does not call back
        // into the model.
        emailEdit0.setText(models.get(0).getStrEmail());
        emailEdit0.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(s != null)
                    models.get(0).setStrEmail(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The Model flag named isValid is set to true when validateEmails rejects the address, so
        // true here means the error is shown.
        if(models.get(0).isValid())
            emailEdit0.setError("Invalid email Id");
        // The row is detached from its inflated parent because a view that already has a parent
        // cannot be added to container.
        ViewGroup parent = (ViewGroup) firstRow.getParent();
        parent.removeView(firstRow);

        // Six rows is the cap: with five rows, a tap adds the sixth and the rebuilt view hides the
        // button.
        if (data.size() >= 6) {
            addButton.setVisibility(GONE);
        } else {
            addButton.setVisibility(VISIBLE);
        }
        container.addView(firstRow);
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                multiEmailIDInputVIew.removeAllViews();
                // The view is rebuilt rather than a row appended, so every listener is created
                // again against the current list.
                if(data.size() < 6)
                data.add(new Model());
                setView(data);
            }
        });
        for (int i = 1; i < data.size(); i++) {

            // A whole layout is inflated for each extra row only so that its row can be taken out.
            LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.multi_email_input_layout, null, false);
            LinearLayout row = rowLayout.findViewById(R.id.row);
            ViewGroup parent1 = (ViewGroup) row.getParent();
            parent1.removeView(row);

            ImageView deleteButton = row.findViewById(R.id.delete_button);
            deleteButton.setContentDescription("delete email "+i);
            final int finalI = i;
            deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing this row's model shifts the later models up, and the rebuild
                    // renumbers the hints, so the old "Email Address 3" becomes "Email Address 2".
                    models.remove(models.get(finalI));
                    setView(models);
                }
            });
            EditText editText = row.findViewById(R.id.ed_email);
            editText.setText(models.get(i).getStrEmail());
            TextInputLayout input_layout = row.findViewById(R.id.input_layout);
            // Hints count from 1, so row index 1 shows "Email Address 2".
            input_layout.setHint("Email Address " +  Integer.toString(i+1));
            if(models.get(i).isValid())
                editText.setError("Invalid email Id");
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if(s != null)
                        models.get(finalI).setStrEmail(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            container.addView(row);
        }

        addView(root);
    }

    public void setValue(String email) {
        // Fills only the first field, and only while it is empty, so text the user has typed is
        // kept.
        if (models.get(0).getStrEmail().isEmpty()){
            emailEdit0.setText(email);
            models.get(0).setStrEmail(email);
        }

    }

    public EditText getEditText() {
        return emailEdit0;
    }

    /**
     * Inner class, so each instance belongs to a view; the flag written by validateEmails is what
     * makes setView show an error.
     */
    public class Model {
        String strEmail = "";
        private boolean isValid = false;

        public String getStrEmail() {
            return strEmail;
        }

        public void setStrEmail(String strEmail) {
            this.strEmail = strEmail;
        }

        public boolean isValid() {
            return isValid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }
    }

    public String getValues() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < models.size(); i++) {

            if (i != 0 && i != models.size()){
                s.append(";");
            }
            s = s.append(models.get(i).strEmail);
            if(models.get(i).strEmail.equalsIgnoreCase("")){
                return s.toString();
            }
        }
        return s.toString();
    }

    public void setValues(String email) {
        if(email == null)
            return;
        if(email.equalsIgnoreCase(";"))
            return;
        models = new ArrayList<>();
        String[] mails = email.split(";");
        for (int i = 0; i < email.split(";").length; i++) {
            Model model = new Model();
            model.setStrEmail(mails[i]);
                models.add(model);
        }
        setView(models);
    }

    /**
     * Disabling shows the overlay, makes the container unfocusable and hides the keyboard, which
     * needs the context to be an Activity; enabling changes container only when disableLayout has
     * been found.
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
        if (isEnable) {
            if (disableLayout != null) {
                disableLayout.setVisibility(View.GONE);
                if (container != null) {
                    container.setEnabled(true);
                    container.setFocusable(true);
                }
            }

        } else {
            if (disableLayout != null) {
                disableLayout.setVisibility(View.VISIBLE);
            }
            if (container != null) {
                container.setEnabled(false);
                container.setFocusable(false);
            }
            Util.hideKeyboard((Activity) context);
        }
    }

    /**
     * Clears each flag and checks the trimmed text against Patterns.EMAIL_ADDRESS in order. The
     * first mismatch is flagged, the view is rebuilt to show its error and false is returned, so
     * later entries go unchecked; an empty list returns true.
     */
    public boolean validateEmails() {
        for(int i = 0; i < models.size(); i++) {
            models.get(i).setValid(false);
            String email = models.get(i).getStrEmail().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                models.get(i).setValid(true);
                setView(models);
                return false;
            }
        }
        return true;
    }
}
