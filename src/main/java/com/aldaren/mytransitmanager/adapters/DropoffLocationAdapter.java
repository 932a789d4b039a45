/*
 * Backs a spinner of drop-off locations and puts each location's text into a dedicated location
 * layout, for both the closed and the opened spinner.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DropoffLocation;

import java.util.List;

public class DropoffLocationAdapter extends ArrayAdapter<DropoffLocation> {


    Context mContext;
    List<DropoffLocation> dropoffLocations;


    public DropoffLocationAdapter(Context context, List<DropoffLocation> locationList) {
        // No row is inflated by ArrayAdapter, so the 0 resource goes unused; getCustome supplies
        // the layout.
        super(context, 0, locationList);
        this.mContext = context;
        this.dropoffLocations = locationList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustome(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustome(position, convertView, parent);
    }


    /**
     * Recycled views are filled in place; otherwise the location row layout is inflated once for
     * each new row.
     */
    public View getCustome(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.location_spinner, parent, false);
        }


        String name = dropoffLocations.get(position).getLocation();

        ((TextView) convertView.findViewById(R.id.text_1)).setText(name);


        return convertView;
    }
}
