/*
 * Feeds cost-center entries to a spinner and shows each entry's name in a single-text layout. The
 * closed spinner and its dropdown rows are drawn by the same method, so they look alike.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.GetParaFixCostCenterListResponse;

import java.util.List;

public class CostcenterParaListAdapter extends ArrayAdapter<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> {




    Context mContext;
    List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> costCenterBeans;


    public CostcenterParaListAdapter(Context context, List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> costCenterBeans) {
        // Resource id 0 is passed because getCustome inflates the row layout itself instead of
        // letting ArrayAdapter do it.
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


    /**
     * Reuses convertView when the list supplies one and inflates a new row only otherwise. The
     * position must be within costCenterBeans, which is read directly rather than through getItem.
     */
    public View getCustome(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item, parent, false);
        }


        String name = costCenterBeans.get(position).getName();

        ((TextView) convertView.findViewById(R.id.text_1)).setText(name);


        return convertView;
    }
}
