/*
 * Adapts a list of stop beans for a spinner, showing each stop's name in a simple_spinner_item
 * row. Both the closed view and the drop-down rows are built by getCustome, so they look the same.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.GetStopListResponse;

import java.util.List;

public class StopListAdapter extends ArrayAdapter<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean> {

    List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean> stopList;
    Context mContext;

    public StopListAdapter(Context mContext, List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean> stopList) {
        // Passes 0 as the layout resource because getView and getDropDownView are overridden and
        // inflate their own layout; the same list is also kept in stopList for lookups by
        // position.
        super(mContext,0,stopList);
        this.mContext = mContext;
        this.stopList = stopList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustome(position,convertView,parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustome(position,convertView,parent);
    }

    public View getCustome(int position, View view, ViewGroup parent) {

        // Reuses a recycled row when one is given and inflates only when there is none; inflating
        // with attachToRoot false leaves adding the row to the parent to the caller.
        if(view==null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.simple_spinner_item, parent, false);
        }
        // The position indexes stopList, the same list getCount sizes, so it always stays
        // in range.
        String title = stopList.get(position).getName();
        TextView textView = view.findViewById(R.id.text_1);
        textView.setText(title);
        return  view;
    }

    @Override
    public int getCount() {
        return stopList.size();
    }
}
