/*
 * Shows one conversation's messages in a list and lets the user post new ones while the
 * conversation is open. onActivityCreated reads conversationId, isOpen and subject from the
 * arguments, sets up the toolbar, a bottom-stacked list and the send controls, then observes the
 * activity-scoped ConversationVM. Unless the state bundle carries the saveState flag,
 * onViewStateRestored clears the list, resets the last message id to "0", stops and re-initialises
 * the view model and fetches messages. isRotating is set in onSaveInstanceState and cleared in
 * onStart or onViewStateRestored, so onDestroy leaves the timer running across recreation.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.ConversationChatAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.ConversationsMessageListRespons;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ConversationVM;

import java.util.List;

public class ConversationFragment extends BaseFragment {
    NavActivity activity;
    ConversationVM conversationVM;
    RecyclerView recyclerView;
    LinearLayout noRecordLayout;
    LinearLayout waitingLayout;
    EditText editText;
    ImageView sendButton;
    LinearLayout editTxtLayout;
    ConversationChatAdapter conversationAdapter;
    /**
     * Set only when the arguments carry conversationId; otherwise it stays null and is still
     * passed to the view model.
     */
    String conversationId;
    /**
     * When false, the input row is hidden and the text box and send button are disabled.
     */
    boolean isOpen;
    /**
     * Gate checked by the send click and the text watcher; a closed conversation and the sending
     * observer turn it off.
     */
    boolean isSendButtonEnable = true;
    TextView subTxt;
    /**
     * True from onSaveInstanceState until the next onViewStateRestored or onStart. It keeps
     * onDestroy from stopping the timer during recreation.
     */
    private boolean isRotating;
    TextView switchLabel;


    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_conversation, viewGroup, false);

    }

    /**
     * Changes only the widget's enabled state; isSendButtonEnable is untouched, so the text
     * watcher can still change the button later.
     */
    public void setSendButtonEnable(boolean isSendButtonEnable) {
        sendButton.setEnabled(isSendButtonEnable);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NavActivity) getActivity();
        // Reset on each activity-created pass; a closed conversation turns it off again below.
        isSendButtonEnable=true;
        String subject = "";
        // getArguments() must be non-null here; the three values are read only when conversationId
        // is present, and otherwise subject stays an empty string.
        if (getArguments().getString("conversationId") != null) {
            conversationId = getArguments().getString("conversationId");
            isOpen = getArguments().getBoolean("isOpen");
            subject = getArguments().getString("subject");
        }

        activity.setTxtTitle(getString(R.string.messages));
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        activity.showBackButton(true);
        // While this screen shows, the toolbar navigation icon routes to the activity's back
        // handling.
        activity.toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Activity-scoped, so the message list, last message id and timer survive fragment
        // recreation; the restore logic below relies on that.
        conversationVM = ViewModelProviders.of(getActivity()).get(ConversationVM.class);
        recyclerView = getView().findViewById(R.id.recyclerview);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        editText = getView().findViewById(R.id.edit_text);
        sendButton = getView().findViewById(R.id.send_button_image);
        subTxt = getView().findViewById(R.id.txt_subject);
        editTxtLayout = getView().findViewById(R.id.edit_txt_layout);
        subTxt.setText(subject);


        conversationAdapter = new ConversationChatAdapter(getContext());
       LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list aligned to the bottom, next to the input.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(conversationAdapter);

        if (!isOpen) {
            editText.setEnabled(false);
            sendButton.setEnabled(false);
            isSendButtonEnable = false;
            editTxtLayout.setVisibility(View.GONE);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSendButtonEnable) {
                    // Whitespace-only input is ignored; the trimmed text is sent, and the box is
                    // cleared at once, before the view model reports the outcome.
                    if (editText.getText().toString().trim().length() > 0) {
                        conversationVM.proccedToSaveConversationsMessage(getContext(), conversationId, isOpen, editText.getText().toString().trim());
                        editText.setText("");
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While sending or closed, typing leaves the button as it is; otherwise it is
                // enabled only for non-empty text, and since this check is untrimmed, spaces
                // enable it even though the click then ignores them.
                if (isSendButtonEnable)
                    if (s.length() > 0) {
                        sendButton.setEnabled(true);
                    } else {
                        sendButton.setEnabled(false);
                    }
            }
        });
        // Starts disabled when the box is empty, because the watcher reacts only to later edits.
        if (editText.getText().length() == 0)
            sendButton.setEnabled(false);
          livedataObservers();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("TOM", "Schedule trip onViewStateRestored");
        isRotating = false;
        // On a fresh start (no bundle, or no saveState flag) the shared view model is reset and
        // loading starts from message id "0". After recreation the flag is set, and the retained
        // data is reused with no new request.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("saveState", false)) {
            conversationVM.listMutableLiveData.setValue(null);
            // Id "0" also tells the loader observer to show the full-screen loader, which it does
            // only during this first load.
            conversationVM.setLastMessageId("0");
            conversationVM.stopTimer();
            conversationVM.init();
            conversationVM.proccedToGetConversationsMessage(getContext(), conversationId, isOpen);
            Log.d("TOM", "Schedule trip onViewStateRestored with savedInstanceState==null");
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TOM", "Schedule trip onSaveInstanceState");
        // Cleared again by onStart or onViewStateRestored; if the fragment is destroyed in
        // between, as during a configuration change, onDestroy skips stopTimer.
        isRotating = true;
        outState.putBoolean("saveState", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back from the background without recreation: the state save is over.
        isRotating = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a destroy that does not follow a state save stops the timer; across recreation it
        // keeps running in the activity-scoped view model.
        if (!isRotating) {
            conversationVM.stopTimer();
        }
    }

    private void livedataObservers() {
        // A one-element array lets the lambda change the value; 1 means this observer set has not
        // shown the loader yet.
        final int[] loaderCount = {1};
        conversationVM.isLoderShows().observe(this, (Boolean isShow) -> {
            // Loader changes are ignored once messages are loaded (last id not "0"). During the
            // first load the loader is shown at most once, and every false hides it: true shows it
            // and sets the count to 2, false hides it, and a later true shows nothing.
            if (conversationVM.getLastMessageId().equalsIgnoreCase("0")) {
                if (isShow) {

                    if (loaderCount[0] == 1) {
                        loaderCount[0] = 2;
                        activity.showLoader();
                    }

                } else {
                    activity.hideLoader();

                }
            }
        });


        // Retry resets and fetches again; Exit resets and finishes the whole activity, not just
        // this screen.
        conversationVM.isNetworkAvailable().observe(this, (isAvailable) -> {
            if (!isAvailable) {
                activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        conversationVM.resetError();
                        conversationVM.proccedToGetConversationsMessage(getContext(), conversationId, isOpen);
                    }
                }, new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        conversationVM.resetError();
                        activity.finish();

                    }
                });
            }
        });

        conversationVM.isWaitingShow().observe(this, (Boolean isShow) -> {
            if (isShow) {

            } else {

            }
        });

        conversationVM.isNoRecordShow().observe(this, (Boolean isShow) -> {
        });


        // While a message is being sent, the button and its gate are off; afterwards both turn on
        // again even if the input is empty.
        conversationVM.isMessageSending().observe(this, (Boolean isShow) -> {
            if (isShow) {
                sendButton.setEnabled(false);
                isSendButtonEnable=false;
            } else {
                sendButton.setEnabled(true);
                isSendButtonEnable=true;
            }
        });


        // The event is not reset when it is read, only from the dialog buttons.
        conversationVM.isErrorShows().observe(this, (error) -> {
            if (error.isShow()) {
                String title = error.getTitle();

                if (error.isAlert()) {
                    // Alert errors go back on OK; other errors offer Try Again, which fetches the
                    // messages again, or Exit, which finishes the activity.
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            conversationVM.resetError();
                            activity.onBackPressed();
                        }
                    }, title, error.getMessage(), getString(R.string.ok));
                } else {
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            conversationVM.resetError();
                            conversationVM.proccedToGetConversationsMessage(getContext(), conversationId, isOpen);

                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            conversationVM.resetError();
                            activity.finish();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                }
            }

        });


        // Null or empty lists are skipped, so the adapter keeps what it showed before; otherwise
        // the list goes to refreshList and the view scrolls to the last message, e.g. 12 items
        // scroll to position 11.
        conversationVM.getConversationsList().observe(this, (List<ConversationsMessageListRespons.GetConversationsMessageListResponseBean.MessageListBean> list) -> {
            if (list != null && list.size() > 0) {
                conversationAdapter.refreshList(list);
                recyclerView.scrollToPosition(list.size() - 1);
            }


        });

    }
}
