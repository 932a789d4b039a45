/*
 * Shows the user's conversations in a RecyclerView and drives its loading, empty, error and
 * no-network states from LiveData held by a view model scoped to the host activity.
 * onActivityCreated sets up the NavActivity toolbar, binds the views, wires the scroll, button and
 * switch listeners and then registers the observers. onViewStateRestored, which the fragment
 * lifecycle calls after onActivityCreated, starts the first fetch only when no saved "saveState"
 * flag is present. Later fetches come from the open/closed switch and the retry buttons. The
 * isOpen flag written by the switch is read by the list observer and passed on to the adapter.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.ConversationAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.ConversationsListResponse;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ConversationListVM;

import java.util.List;

public class ConversationList extends BaseFragment {

    public ConversationListVM conversationListVM;

    NavActivity activity;
    FloatingActionButton addAlert;
    LinearLayout noRecordLayout;

    Switch aSwitch;

    TextView switchLabel;
    LinearLayout waitingLayout;

    RecyclerView recyclerView;
    ConversationAdapter  conversationAdapter;
    LinearLayout editTextLayout;
    /**
     * Starts true, so the first load is treated as open conversations; the switch listener updates
     * it and the list observer and the initial label both read it.
     */
    boolean isOpen = true;
    private boolean isRotating;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a NavActivity; any other host throws ClassCastException
        // here.
        activity = (NavActivity) getActivity();
        activity.setTxtTitle(getString(R.string.messages));
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        activity.showBackButton(false);
        // Scoped to the activity, not the fragment, so the view model and its LiveData outlive
        // this fragment's recreation. The observers below use the view's lifecycle, so a view
        // recreated from the back stack does not add a second set.
        conversationListVM= ViewModelProviders.of(getActivity()).get(ConversationListVM.class);
        // getView() is non-null at this point because onActivityCreated runs after onCreateView
        // has returned the inflated layout.
        addAlert = getView().findViewById(R.id.add_alert_fab);
        recyclerView = getView().findViewById(R.id.recyclerview);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        aSwitch = getView().findViewById(R.id.chat_open_switch);
        switchLabel = getView().findViewById(R.id.switch_label);


        conversationAdapter = new ConversationAdapter(getContext(),ConversationList.this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(conversationAdapter);


        // A positive dy (list scrolling toward later items) hides the button and a negative dy
        // shows it; the visibility checks keep hide or show from being called again on every
        // scroll frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && addAlert.getVisibility() == View.VISIBLE) {
                    addAlert.hide();
                }else if(dy<0 && addAlert.getVisibility() != View.VISIBLE){
                    addAlert.show();
                }
            }
        });

        addAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationListVM.showSubjectDialog(getContext());
            }
        });
        // isOpen is updated before getConversations so that the list delivered by that fetch
        // reaches the adapter with the new open/closed flag.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                conversationListVM.setChatOpen(isChecked);
                isOpen = isChecked;
                getConversations();
                if(isOpen) {
                    switchLabel.setText(R.string.Open);
                } else {
                    switchLabel.setText(R.string.Closed);
                }
            }
        });
        // Sets the label once from the current flag; after this only the switch listener changes
        // it.
        if(isOpen) {
            switchLabel.setText(R.string.Open);
        } else {
            switchLabel.setText(R.string.Closed);
            addAlert.hide();
        }
        // The button starts hidden in every case; it comes back only on an upward scroll or when
        // the list observer gets a null list while isOpen is true.
        addAlert.hide();
        Util.hideKeyboard(getActivity());
        livedataObservers();

    }

    @Override
    public void onResume() {
        // Sets the title again on every resume, since it is otherwise set only in
        // onActivityCreated.
        super.onResume();
        activity.setTxtTitle(getString(R.string.messages));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("TOM","Schedule trip onViewStateRestored");
        isRotating = false;
        // The flag is written only by onSaveInstanceState, so a first start (null bundle) fetches.
        // With the flag set, the list comes from the activity-scoped view model, whose LiveData
        // delivers its last value to the newly registered observers.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("saveState",false)) {
            // we can get data from web
            getConversations();
            Log.d("TOM","Schedule trip onViewStateRestored with savedInstanceState==null");
        } // else we are coming back, either from different fragment, or after rotation,

    }

    /**
     * Shared by the initial restore, the switch and both retry buttons; the view model's timer is
     * stopped before each new request is started.
     */
    void  getConversations(){
        conversationListVM.stopTimer();
        conversationListVM.proccedToGetConversations(getContext());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TOM","Schedule trip onSaveInstanceState");
        isRotating = true;
        outState.putBoolean("saveState",true);
    }

    private void livedataObservers() {
        // Only a false value opens the dialog. Retry clears the error and fetches again, and the
        // negative choice finishes the whole host activity, not just this fragment.
        conversationListVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvail) {
                if(!isAvail){
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            conversationListVM.resetError();
                            getConversations();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            conversationListVM.resetError();
                            activity.finish();
                        }
                    });
                }
            }
        });

        // While loading, the list is hidden and the switch disabled so the open/closed choice
        // cannot change during a request. When loading ends the button is not shown again here.
        conversationListVM.isWaitingShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean == true){
                    waitingLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    aSwitch.setEnabled(false);
                    addAlert.hide();
                }else{
                    waitingLayout.setVisibility(View.GONE);
                    aSwitch.setEnabled(true);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        // A false value hides only the empty layout and leaves the list's visibility to the
        // waiting observer.
        conversationListVM.isNoRecordShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean == true){
                    waitingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }else{
                    noRecordLayout.setVisibility(View.GONE);
                }
            }
        });

        // Errors whose isShow is false are ignored. Alert-type errors get a single OK that only
        // clears the error. The others offer Try Again, which clears and refetches, or Exit, which
        // finishes the activity.
        conversationListVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(BaseActivity.Error error) {
                if(error.isShow()){
                    String title = error.getTitle();
                    if(error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                conversationListVM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.ok));

                    } else {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                conversationListVM.resetError();
                                getConversations();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                conversationListVM.resetError();
                                activity.finish();
                            }
                        }, title, error.getMessage(),getResources().getString(R.string.Try_Again),
                                getResources().getString(R.string.Exit));
                    }
                }
            }
        });

        // For example, with the switch on Closed isOpen is false, so a null list leaves the button
        // hidden; with Open and a null list it is shown so a new conversation can be started.
        conversationListVM.getConversationsList().observe(getViewLifecycleOwner(), new Observer<List<ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean>>() {
            @Override
            public void onChanged(List<ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean> conversationsBeans) {

                conversationAdapter.refreshList(conversationsBeans,isOpen);

                if(isOpen && conversationsBeans == null){
                    addAlert.show();
                }
            }
        });
    }
}
