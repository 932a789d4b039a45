package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.ConversationFragment;
import com.aldaren.mytransitmanager.fragment.ConversationList;
import com.aldaren.mytransitmanager.model.response.ConversationsListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's conversations with the agency. A tap opens the conversation's messages, which
 * can be answered only when the list shows open conversations.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MyViewHolder> {

    Context context;
    ConversationList conversationList;
    boolean isOpen;
    ArrayList<ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean> list = new ArrayList<>();

    /**
     * context must be the NavActivity, which hosts the conversation screen.
     */
    public ConversationAdapter(Context context, ConversationList conversationList) {
        this.context = context;
        this.conversationList = conversationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_conversation, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean bean = list.get(position);
        holder.subjectTxt.setText(bean.getSubject());
        if (bean.getLastMessage() == null || bean.getLastMessage().isEmpty()) {
            holder.lastMessageTxt.setVisibility(View.GONE);
        } else {
            holder.lastMessageTxt.setVisibility(View.VISIBLE);
            holder.lastMessageTxt.setText(bean.getLastMessage());
        }
        // The time of the last message, or the creation time while there is none.
        if (bean.getLastMessageOn() == null || bean.getLastMessageOn().isEmpty()) {
            holder.dateTxt.setText(bean.getCreatedOn());
        } else {
            holder.dateTxt.setText(bean.getLastMessageOn());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same arguments as a newly started conversation (ConversationListVM).
                ConversationFragment conversationFragment = new ConversationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("conversationId", bean.getConversationID());
                bundle.putBoolean("isOpen", isOpen);
                bundle.putString("subject", bean.getSubject());
                conversationFragment.setArguments(bundle);
                ((NavActivity) context).replaceFragment(R.id.main_container, conversationFragment, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectTxt, lastMessageTxt, dateTxt;

        public MyViewHolder(View view) {
            super(view);
            subjectTxt = view.findViewById(R.id.conversation_subject);
            lastMessageTxt = view.findViewById(R.id.conversation_last_message);
            dateTxt = view.findViewById(R.id.conversation_date);
        }
    }

    /**
     * Copies into the adapter's own list. A null list just empties it. isOpen tells whether the
     * rows are open conversations.
     */
    public void refreshList(List<ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean> list, boolean isOpen) {
        this.isOpen = isOpen;
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }
}
