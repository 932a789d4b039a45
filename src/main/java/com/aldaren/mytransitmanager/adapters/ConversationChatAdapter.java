/*
 * Shows a conversation's messages in a RecyclerView, where each row inflates one layout holding
 * both a sender text pair and a receiver text pair. The adapter owns its own list: refreshList
 * replaces the contents, appendList adds to the end, and both redraw every row. onBindViewHolder
 * uses the message's creator code to choose which pair to show, so each row displays only one
 * side.
 */
package com.aldaren.mytransitmanager.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.ConversationsMessageListRespons.GetConversationsMessageListResponseBean.MessageListBean;

import java.util.ArrayList;
import java.util.List;

public class ConversationChatAdapter extends RecyclerView.Adapter<ConversationChatAdapter.MyViewHolder> {


    Context context;
    Activity activity;

    /**
     * Backing list owned by the adapter. Callers' elements are added with addAll, so later changes
     * to the caller's list do not appear until the next refresh or append.
     */
    ArrayList<MessageListBean> list = new ArrayList<>();


    public ConversationChatAdapter(Context context) {
        this.context = context;
    }

    // adds messages to the ones already shown
    public void appendList(List<MessageListBean> lst){
        // A null list adds nothing, but the view is still redrawn.
        if(lst!=null)
            list.addAll(lst);

        notifyDataSetChanged();
    }

    // for showing data
    public void refreshList(List<MessageListBean> lst){
        // Clearing before the null check means a null list leaves the chat empty.
        list.clear();
        if(lst!=null)
            list.addAll(lst);

        notifyDataSetChanged();
    }

    @Override
    public ConversationChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_chat_message_layout, parent, false);
        return new ConversationChatAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConversationChatAdapter.MyViewHolder holder, final int position) {
        // A creator code of "A", in any case, goes to the sender views, and any other value goes
        // to the receiver views. Both pairs get their visibility set on every bind because holders
        // are reused. Without this, a row recycled from the other side would keep its old pair
        // visible.
        if (list.get(position).getCreatedBy().equalsIgnoreCase("A")) {
            holder.receiverTxt.setVisibility(View.GONE);
            holder.receiverDateTxt.setVisibility(View.GONE);
            holder.senderTxt.setVisibility(View.VISIBLE);
            holder.senderDateTxt.setVisibility(View.VISIBLE);
            holder.senderTxt.setText(list.get(position).getConversationsMessage());
            holder.senderDateTxt.setText(list.get(position).getCreatedOn());

        } else {
            holder.receiverTxt.setVisibility(View.VISIBLE);
            holder.receiverDateTxt.setVisibility(View.VISIBLE);
            holder.senderTxt.setVisibility(View.GONE);
            holder.senderDateTxt.setVisibility(View.GONE);
            holder.receiverTxt.setText(list.get(position).getConversationsMessage());
            holder.receiverDateTxt.setText(list.get(position).getCreatedOn());

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each row holds both pairs, and only one pair is visible at a time.
         */
        TextView senderTxt, receiverTxt, senderDateTxt, receiverDateTxt;

        public MyViewHolder(View listItem) {
            super(listItem);

            senderTxt = listItem.findViewById(R.id.sender_text);
            senderDateTxt = listItem.findViewById(R.id.sender_date_text);
            receiverTxt = listItem.findViewById(R.id.receiver_text);
            receiverDateTxt = listItem.findViewById(R.id.receiver_date_text);
        }
    }
}
