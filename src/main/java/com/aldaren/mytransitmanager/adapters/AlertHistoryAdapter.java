/*
 * Shows alert history rows: each bind takes the bean at that position and passes its name,
 * subject, message, recipient, type and sent time, along with the current sent-time label, to
 * MyViewHolder.bind. The static create and the holder are shared with AlertHistoryByTripAdapter,
 * so both screens draw the same row layout. A new list or label takes effect through
 * notifyDataSetChanged, which rebinds every visible row.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.AlertHistoryResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.AlertHistoryVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alerts sent to the user. The adapter owns its list, which only refreshList replaces.
 * The label of the sent time comes from the server (setSentOnTitle).
 */
public class AlertHistoryAdapter extends RecyclerView.Adapter<AlertHistoryAdapter.MyViewHolder> {

    Context context;
    AlertHistoryVM alertHistoryVM;
    /**
     * Used until setSentOnTitle supplies the server's label.
     */
    String sentOnTitle = "Sent On";
    /**
     * Never null; refreshList refills it in place.
     */
    ArrayList<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean> list = new ArrayList<>();

    public AlertHistoryAdapter(Context context, AlertHistoryVM alertHistoryVM) {
        this.context = context;
        this.alertHistoryVM = alertHistoryVM;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(parent);
    }

    /**
     * Static so AlertHistoryByTripAdapter can inflate the same rows; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    static MyViewHolder create(ViewGroup parent) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_alert_history, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position is always below list.size(), as reported by getItemCount.
        AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean bean = list.get(position);
        holder.bind(bean.getAlertName(), bean.getSubject(), bean.getMessage(), bean.getSendTo(), bean.getType(), sentOnTitle, bean.getSentOn());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A row of R.layout.row_alert_history; also used by AlertHistoryByTripAdapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTxt, subjectTxt, messageTxt, sendToTxt, sentOnTxt;

        public MyViewHolder(View view) {
            super(view);
            nameTxt = view.findViewById(R.id.alert_history_name);
            subjectTxt = view.findViewById(R.id.alert_history_subject);
            messageTxt = view.findViewById(R.id.alert_history_message);
            sendToTxt = view.findViewById(R.id.alert_history_send_to);
            sentOnTxt = view.findViewById(R.id.alert_history_sent_on);
        }

        /**
         * A row without an alert name hides that line.
         */
        void bind(String alertName, String subject, String message, String sendTo, String type, String sentOnTitle, String sentOn) {
            // Both null and empty names hide the line; VISIBLE is set again because a recycled
            // holder may have been hidden.
            if (alertName == null || alertName.isEmpty()) {
                nameTxt.setVisibility(View.GONE);
            } else {
                nameTxt.setVisibility(View.VISIBLE);
                nameTxt.setText(alertName);
            }
            subjectTxt.setText(subject);
            // Messages may carry HTML line breaks.
            messageTxt.setText(Html.fromHtml(message == null ? "" : message));
            // With recipient Rider and type SMS this reads "<sent-to label>: Rider (SMS)".
            sendToTxt.setText(itemView.getContext().getString(R.string.nav_sent_to) + ": " + sendTo + " (" + type + ")");
            // e.g. a title of Sent On and a time of 10:30 give "Sent On: 10:30".
            sentOnTxt.setText(sentOnTitle + ": " + sentOn);
        }
    }

    /**
     * Copies into the adapter's own list. A null argument just empties it.
     */
    public void refreshList(List<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setSentOnTitle(String sentOnTitle) {
        // Notifying makes rows already on screen show the new label.
        this.sentOnTitle = sentOnTitle;
        notifyDataSetChanged();
    }
}
