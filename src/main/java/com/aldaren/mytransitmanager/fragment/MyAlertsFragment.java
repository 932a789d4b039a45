/*
 * Inflates the fragment_my_alerts layout into its container without attaching it and adds no
 * state, listeners or data loading; the empty public constructor is what the system uses to
 * recreate it.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldaren.mytransitmanager.R;

public class MyAlertsFragment extends BaseFragment {

    public MyAlertsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_alerts, container, false);
    }

}
