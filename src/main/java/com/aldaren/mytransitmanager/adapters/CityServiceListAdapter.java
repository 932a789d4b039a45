/*
 * Feeds a spinner from a list of cityCarrierList entries. getView and getDropDownView both go
 * through getCustome, so the closed spinner and its dropdown look alike. getCustome inflates
 * simple_spinner_item only when no recycled view is given, then writes the entry's service name
 * into text_1.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.cityCarrierList;

import java.util.List;

/**
 * Spinner adapter over mobile carriers, showing each service name in list order.
 */
public class CityServiceListAdapter extends ArrayAdapter<cityCarrierList> {

    Context mContext;
    List<cityCarrierList> carrierList;

    public CityServiceListAdapter(Context context, List<cityCarrierList> carrierList) {
        // Resource 0 is passed because getView and getDropDownView both inflate their own layout.
        super(context, 0, carrierList);
        this.mContext = context;
        this.carrierList = carrierList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustome(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustome(position, convertView, parent);
    }

    public View getCustome(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds text_1, so only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, parent, false);
        }

        // Reads carrierList by position; a null service name leaves text_1 blank.
        String name = carrierList.get(position).getServiceName();

        ((TextView) convertView.findViewById(R.id.text_1)).setText(name);

        return convertView;
    }
}
