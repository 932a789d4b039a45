/*
 * Shows the week as a horizontal row of tappable day labels inside a ScrollView, each label bound
 * to a Model that holds a key, a short label and a checked flag. Both constructors end by building
 * the seven default days, all checked; the XML constructor first reads the type and pixel
 * dimensions from the attributes. setView replaces the whole child tree and the models list. Each
 * label's click listener flips its model and mirrors the flag into the label's selected state, and
 * getDaysValues reads the flags back as comma-separated keys.
 */
package com.aldaren.mytransitmanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;

import java.util.ArrayList;
import java.util.List;

public class DaySelectorView extends LinearLayout {
    /**
     * Context for every view and for the inflater that setView creates.
     */
    Context context;
    ArrayList<Model> models;
    /**
     * Pixel sizes from getDimension, applied only when type is 1; the one-argument constructor
     * leaves all four at 0.
     */
    float width, height, textSize, padding;
    /**
     * Style switch that the constructors pass to setView; 1 turns on the attribute-driven styling.
     */
    int  type = 0;

    public DaySelectorView(Context context) {
        super(context);
        this.context = context;
        setView(setDays(), type);
    }

    public DaySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DaySelectorView,
                0, 0
        );
        try {
            // Missing attributes fall back to 0.
            type = a.getInteger(R.styleable.DaySelectorView_type, 0);
            textSize = a.getDimension(R.styleable.DaySelectorView_android_textSize, 0);
            padding = a.getDimension(R.styleable.DaySelectorView_padding, 0);
            height = a.getDimension(R.styleable.DaySelectorView_height, 0);
            width = a.getDimension(R.styleable.DaySelectorView_width, 0);
        } finally {
            a.recycle();
        }
        setView(setDays(), type);
    }

    /**
     * Returns a fresh Model that is not linked to this view; it shows up only once it is passed in
     * a list to setView or setSelectDays.
     */
    public Model getModel() {
        return new Model();
    }

    /**
     * Rebuilds every child from data and replaces models. Only type == 1 applies the
     * attribute-driven color, size, padding and dimensions; any other value keeps the inflated
     * layout's defaults.
     */
    public void setView(List<Model> data, int type) {
        models = new ArrayList<>();
        removeAllViews();
        setVerticalScrollBarEnabled(true);
        setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < data.size(); i++) {
            Model model = data.get(i);
            // The same Model instances are stored, so a tap changes the caller's objects as well
            // as the entries in models.
            models.add(model);

            View view = inflater.inflate(R.layout.day_selector_layout, null, false);
            final TextView checkBox = view.findViewById(R.id.text_view);
            checkBox.setText(model.getName());
            // The key, such as "monday", becomes the content description, while the visible text
            // is the short name.
            checkBox.setContentDescription(model.getKey());
            if (type == 1) {
                // getColorStateList(int, Theme) exists from API 23; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    checkBox.setTextColor(getResources().getColorStateList(R.color.day_selector_text_color, null));
                } else {
                    checkBox.setTextColor(getResources().getColorStateList(R.color.day_selector_text_color));
                }
                checkBox.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // padding, height and width came from getDimension too, so they are already pixels:
                // padding is rounded half up, height and width are truncated by the int cast. A
                // value of 0 gives a zero-sized toggle.
                int paddingPx = (int) (padding + 0.5f);
                view.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

                int h = (int) height;
                int w = (int) width;
                checkBox.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            }
            // Copied into a final local because the anonymous listener can capture only
            // effectively final values; it indexes models, which matches data position for
            // position.
            final int finalI = i;
            // The initial selection mirrors the model, so the seven defaults all start selected.
            checkBox.setSelected(models.get(i).isChecked());
            checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The model is toggled first and the label's selected state is then read from
                    // it, so the view and the flag cannot drift apart.
                    models.get(finalI).setChecked(!models.get(finalI).isChecked());
                    checkBox.setSelected(models.get(finalI).isChecked());
                }
            });
            mainLayout.addView(view);
            mainLayout.setGravity(Gravity.CENTER);

        }


        scrollView.addView(mainLayout);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        addView(scrollView);

    }

    /**
     * Builds seven new Models, Monday to Sunday, all checked; Tuesday and Thursday share "T" and
     * the weekend days share "S", so only the key tells them apart.
     */
    private static List<Model> setDays() {
        List<Model> switchModels = new ArrayList<Model>();
        Model model0 = new Model();
        model0.setKey("monday");
        model0.setName("M");
        model0.setChecked(true);
        switchModels.add(model0);

        Model model1 = new Model();
        model1.setKey("tuesday");
        model1.setName("T");
        model1.setChecked(true);
        switchModels.add(model1);
        Model model2 = new Model();
        model2.setKey("wednesday");
        model2.setName("W");
        model2.setChecked(true);
        switchModels.add(model2);
        Model model3 = new Model();
        model3.setKey("thursday");
        model3.setName("T");
        model3.setChecked(true);
        switchModels.add(model3);

        Model model4 = new Model();
        model4.setKey("friday");
        model4.setName("F");
        model4.setChecked(true);
        switchModels.add(model4);

        Model model5 = new Model();
        model5.setKey("saturday");
        model5.setName("S");
        model5.setChecked(true);
        switchModels.add(model5);

        Model model6 = new Model();
        model6.setKey("sunday");
        model6.setName("S");
        model6.setChecked(true);
        switchModels.add(model6);

        return switchModels;
    }

    /**
     * Each call returns new Models, so changing them affects no view.
     */
    public static List<Model> getDayModel() {
        return setDays();
    }

    /**
     * Joins the keys of checked models in list order with commas and no trailing separator; with
     * only Monday and Friday checked this gives "monday,friday", and with none it gives "".
     */
    public String getDaysValues() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).isChecked == true) {
                if(s.length() > 0)
                    s.append(",");
                s.append(models.get(i).getKey());
            }
        }
        return s.toString();
    }

    /**
     * Returns the live models field itself, so changes made through it reach the state that the
     * click listeners toggle.
     */
    public ArrayList<Model> getDaysList() {
        return models;
    }

    /**
     * Null falls back to the seven default days; in both cases type 0 is passed, so these rows
     * keep the inflated layout's defaults even when the view was inflated with type 1.
     */
    public void setSelectDays(List<Model> selectDays){
        if(selectDays == null)
            setView(setDays(), 0);
        else
            setView(selectDays,0);
    }

    /**
     * isChecked is also read directly as a field by getDaysValues.
     */
    public static class Model {
        boolean isChecked = false;
        private String key;
        String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }



}
