/*
 * Limits the saved app language to Spanish or English and applies it to the fragment's context,
 * both when the view is created and on each resume. Subclasses that keep this onCreateView get
 * fragment_alert_history as their layout.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;

public class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Only the if/else below decides the result: a stored "es" in any letter case is saved
        // back as lowercase "es", and every other value, empty included, becomes "en"; for example
        // "fr" is replaced by "en".
        if (new SharedPrefManager(getContext()).getLanguageLocale().equalsIgnoreCase("")) {
            new SharedPrefManager(getContext()).setLanguageLocale("en");
            Util.setLocale("en", getContext());
        }
        if (new SharedPrefManager(getContext()).getLanguageLocale().equalsIgnoreCase("es")) {
            new SharedPrefManager(getContext()).setLanguageLocale("es");
            Util.setLocale("es", getContext());
        }
        else{
            new SharedPrefManager(getContext()).setLanguageLocale("en");
            Util.setLocale("en", getContext());
        }
        return inflater.inflate(R.layout.fragment_alert_history, container, false);
    }

    @Override
    public void onResume() {

        // Runs on every resume, before super.onResume, so the stored preference is read afresh
        // each time the fragment comes back.
        if (new SharedPrefManager(getContext()).getLanguageLocale().equalsIgnoreCase("")) {
            new SharedPrefManager(getContext()).setLanguageLocale("en");
            Util.setLocale("en", getContext());
        }
        if (new SharedPrefManager(getContext()).getLanguageLocale().equalsIgnoreCase("es")) {
            new SharedPrefManager(getContext()).setLanguageLocale("es");
            Util.setLocale("es", getContext());
        }
        else{
            new SharedPrefManager(getContext()).setLanguageLocale("en");
            Util.setLocale("en", getContext());
        }
        super.onResume();
    }
}
