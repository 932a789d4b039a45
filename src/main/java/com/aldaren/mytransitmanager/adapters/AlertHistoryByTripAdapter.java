/*
 * Shows the alerts of one trip by reusing AlertHistoryAdapter's row holder and bind, passing null
 * for the name so that line is hidden. The list is refilled in place by refreshList, and the
 * sent-time label is supplied by setSentOnTitle.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.model.response.GetAlertHistoryByTripIdResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.AlertHistoryByTripVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alerts sent for one trip, in the rows of AlertHistoryAdapter. The adapter owns its
 * list, which only refreshList replaces.
 */
public class AlertHistoryByTripAdapter extends RecyclerView.Adapter<AlertHistoryAdapter.MyViewHolder> {

    Context context;
    AlertHistoryByTripVM alertHistoryByTripVM;
    /**
     * Used until setSentOnTitle supplies another label.
     */
    String sentOnTitle = "Sent On";
    ArrayList<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean> list = new ArrayList<>();

    public AlertHistoryByTripAdapter(Context context, AlertHistoryByTripVM alertHistoryByTripVM) {
        this.context = context;
        this.alertHistoryByTripVM = alertHistoryByTripVM;
    }

    @Override
    public AlertHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shared factory, so these rows match the general alert history.
        return AlertHistoryAdapter.create(parent);
    }

    @Override
    public void onBindViewHolder(AlertHistoryAdapter.MyViewHolder holder, int position) {
        GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean bean = list.get(position);
        // These rows carry no alert name.
        holder.bind(null, bean.getSubject(), bean.getMessage(), bean.getSendTo(), bean.getType(), sentOnTitle, bean.getSentOn());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies into the adapter's own list. A null argument just empties it.
     */
    public void refreshList(List<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean> list) {
        // Cleared and refilled, so the field never becomes null.
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setSentOnTitle(String sentOnTitle) {
        this.sentOnTitle = sentOnTitle;
        // Rebinds visible rows with the new label.
        notifyDataSetChanged();
    }
}
