/*
 * Lets the user choose Spanish or English for the app. Tapping either row stores "es" or "en" in
 * languageLocal and swaps the check marks. At start the saved locale from SharedPrefManager
 * triggers one of these clicks, so a choice is always set before Select is pressed. Select applies
 * and saves the locale, then returns RESULT_OK with an empty intent and finishes.
 */
package com.aldaren.mytransitmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    LinearLayout spanishLayout, englishLayout;
    ImageView enSelectedView, spSelectedView;
    ImageView backImg;
    RadioGroup languageGrp;
    String languageLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        spanishLayout = findViewById(R.id.spanish_layout);
        englishLayout = findViewById(R.id.english_layout);
        enSelectedView = findViewById(R.id.en_selected_image);
        spSelectedView = findViewById(R.id.sp_selected_image);

        backImg = findViewById(R.id.back_img);
        languageGrp = findViewById(R.id.language_radio_grp);
        TextView titleText = findViewById(R.id.title_txt);

        titleText.setText(getString(R.string.language_));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        spanishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check marks use INVISIBLE rather than GONE, so both rows keep their layout
                // space.
                languageLocal = "es";
                enSelectedView.setVisibility(View.INVISIBLE);
                spSelectedView.setVisibility(View.VISIBLE);
            }
        });

        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageLocal = "en";
                enSelectedView.setVisibility(View.VISIBLE);
                spSelectedView.setVisibility(View.INVISIBLE);
            }
        });

        //get the current set local language
        Locale currentLanguage = getResources().getConfiguration().locale;
        // The base context is the one whose resources receive the new configuration and whose
        // preferences store the choice.
        final Context context = getBaseContext();
        final View select_btn = findViewById(R.id.btn);

        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save into shared preference
                setLocale(languageLocal, context);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // This must run after the listeners are set, since performClick calls them to set
        // languageLocal. Any saved value other than "es", ignoring case, selects English.
        if (new SharedPrefManager(context).getLanguageLocale().equalsIgnoreCase("es")) {
            spanishLayout.performClick();
        } else {
            englishLayout.performClick();
        }
    }

    /**
     * Builds a Locale from the code, e.g. "es", and makes it the JVM default so later date
     * formatting follows it. It then pushes the locale into the resources' configuration and saves
     * the code for later launches.
     */
    private void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // write to the shared preference
        new SharedPrefManager(context).setLanguageLocale(language);
    }
}
