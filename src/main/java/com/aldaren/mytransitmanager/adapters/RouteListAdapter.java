/*
 * Spinner adapter that shows each route's name in the simple_spinner_item layout, building the
 * closed spinner view and every drop-down row with the same method.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.rootDataList;

import java.util.List;

public class RouteListAdapter extends ArrayAdapter<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean> {

    Context mContext;
    /**
     * This is the same list passed to ArrayAdapter, so a position from the spinner maps directly
     * to a route here.
     */
    List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean> routeList;
    public RouteListAdapter(Context context, List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean> routeList) {
        super(context, 0, routeList);
        this.mContext = context;
        this.routeList = routeList;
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
     * Inflates a row only when no recycled view is supplied; the layout needs a TextView with id
     * text_1, and the row shows only the route name.
     */
    public View getCustome(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, parent, false);
        }

        String name = routeList.get(position).getName();

        TextView textview = convertView.findViewById(R.id.text_1);
        textview.setText(name);

        return convertView;
    }
}
