/*
 * Spinner adapter that shows each pickup location's location text in the location_spinner layout,
 * using one row builder for both the closed spinner and its drop-down list.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.PickupLocation;

import java.util.List;

public class PickupLocationAdapter extends ArrayAdapter<PickupLocation> {

    Context mContext;
    /**
     * This is the same list handed to ArrayAdapter, so spinner positions index straight into it.
     */
    List<PickupLocation> pickupLocations;
    public PickupLocationAdapter(Context context, List<PickupLocation> pickupLocations) {
        super(context, 0, pickupLocations);
        this.mContext = context;
        this.pickupLocations = pickupLocations;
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
     * Reuses convertView when the spinner hands one back and inflates only on first use; the
     * layout needs a TextView with id text_1.
     */
    public View getCustome(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.location_spinner, parent, false);
        }

        String name = pickupLocations.get(position).getLocation();

        TextView textview = convertView.findViewById(R.id.text_1);
        textview.setText(name);

        return convertView;
    }
}
