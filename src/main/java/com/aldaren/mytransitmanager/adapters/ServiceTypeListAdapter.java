/*
 * Fills a spinner with service type names, using one shared method for both the closed view and
 * the drop-down rows, which inflates simple_spinner_item and puts the name into its text view.
 * Rows and the count come from the list given to the constructor, not from ArrayAdapter's own item
 * storage.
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
import com.aldaren.mytransitmanager.model.response.ServiceTypeListResponse;

import java.util.List;

public class ServiceTypeListAdapter extends ArrayAdapter<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> {

    Context mContext;
    List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean> serviceTypeList;

    public ServiceTypeListAdapter(Context mContext, List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean> serviceTypeList) {
        // Resource 0 and no items are passed because getView and getDropDownView are overridden
        // and the data lives in serviceTypeList.
        super(mContext, 0);
        this.mContext = mContext;
        this.serviceTypeList = serviceTypeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return   getCustome(position,convertView,parent);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
       return getCustome(position,convertView,parent);

    }
    /**
     * Reuses convertView when the spinner supplies one and sets the text on every call, so a
     * reused row never keeps an old name.
     */
    public View getCustome(int position,View convertView,ViewGroup parent){

        if (convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_item,parent,false);
        }

        String serviceName=serviceTypeList.get(position).getName();
        TextView txt_1 = convertView.findViewById(R.id.text_1);
        txt_1.setText(serviceName);

        return convertView;
    }

    @Override
    public int getCount() {
        // Overridden so the count reflects serviceTypeList instead of ArrayAdapter's empty
        // internal list; a null list throws here.
        return serviceTypeList.size();
    }
}
