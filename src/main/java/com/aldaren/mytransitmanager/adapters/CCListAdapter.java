/*
 * Both the closed-spinner and dropdown callbacks go through getCustome, which reuses a recycled
 * row when the spinner passes one and otherwise inflates simple_spinner_item, then writes the name
 * of the cost center at that position into text_1.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.LoginResponse;

import java.util.List;

/**
 * Spinner adapter over the user's cost centers, showing each name with the same layout for the
 * closed spinner and its dropdown. getItem returns the cost center at a position.
 */
public class CCListAdapter extends ArrayAdapter<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> {

    Context mContext;
    List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> costCenterBeans;

    public CCListAdapter(Context context, List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> costCenterBeans) {
        // Resource id 0 is never inflated by ArrayAdapter because both view callbacks are
        // overridden; the list also goes to the superclass, which answers getCount and getItem for
        // the positions read here.
        super(context, 0, costCenterBeans);
        this.mContext = context;
        this.costCenterBeans = costCenterBeans;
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
        // Both paths inflate the same layout, so a recycled view from either one already has
        // text_1.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, parent, false);
        }

        // A null name leaves the row blank.
        String name = costCenterBeans.get(position).getName();

        ((TextView) convertView.findViewById(R.id.text_1)).setText(name);

        return convertView;
    }
}
