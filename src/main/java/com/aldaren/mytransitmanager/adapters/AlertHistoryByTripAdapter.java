package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.GetAlertHistoryByTripIdResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.AlertHistoryByTripVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alerts sent for one trip. The adapter owns its list, which only refreshList replaces.
 * The label of the sent time comes from the server (setSentOnTitle).
 */
public class AlertHistoryByTripAdapter extends RecyclerView.Adapter<AlertHistoryByTripAdapter.MyViewHolder> {

    Context context;
    AlertHistoryByTripVM alertHistoryByTripVM;
    String sentOnTitle = "Sent On";
    ArrayList<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean> list = new ArrayList<>();

    public AlertHistoryByTripAdapter(Context context, AlertHistoryByTripVM alertHistoryByTripVM) {
        this.context = context;
        this.alertHistoryByTripVM = alertHistoryByTripVM;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_alert_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean bean = list.get(position);
        // These rows carry no alert name.
        holder.nameTxt.setVisibility(View.GONE);
        holder.subjectTxt.setText(bean.getSubject());
        // Messages may carry HTML line breaks.
        holder.messageTxt.setText(Html.fromHtml(bean.getMessage() == null ? "" : bean.getMessage()));
        holder.sendToTxt.setText(context.getString(R.string.nav_sent_to) + ": " + bean.getSendTo() + " (" + bean.getType() + ")");
        holder.sentOnTxt.setText(sentOnTitle + ": " + bean.getSentOn());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTxt, subjectTxt, messageTxt, sendToTxt, sentOnTxt;

        public MyViewHolder(View view) {
            super(view);
            nameTxt = (TextView) view.findViewById(R.id.alert_history_name);
            subjectTxt = (TextView) view.findViewById(R.id.alert_history_subject);
            messageTxt = (TextView) view.findViewById(R.id.alert_history_message);
            sendToTxt = (TextView) view.findViewById(R.id.alert_history_send_to);
            sentOnTxt = (TextView) view.findViewById(R.id.alert_history_sent_on);
        }
    }

    /**
     * Copies into the adapter's own list. A null argument just empties it.
     */
    public void refreshList(List<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setSentOnTitle(String sentOnTitle) {
        this.sentOnTitle = sentOnTitle;
        notifyDataSetChanged();
    }
}
