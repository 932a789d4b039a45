/*
 * Supplies direction entries to a spinner and labels each row with the entry's name. getView and
 * getDropDownView both delegate to getCustome, so the selected item and the open list share one
 * row layout.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DirectionDataList;

import java.util.List;

public class DirectionListAdapter extends ArrayAdapter<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean> {




    Context mContext;
    List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean> directionList;


    public DirectionListAdapter(Context context, List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean> directionList) {
        // The 0 resource is never used for inflation, because getCustome inflates the row itself.
        super(context, 0, directionList);
        this.mContext = context;
        this.directionList = directionList;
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
     * Inflates a row only when no recycled view is offered, then sets its text from directionList
     * at the given position.
     */
    public View getCustome(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, parent, false);
        }


        String name = directionList.get(position).getName();

        ((TextView) convertView.findViewById(R.id.text_1)).setText(name);


        return convertView;
    }
}
