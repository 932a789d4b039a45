/*
 * Shows the general notification history under the title "History". onActivityCreated sets up the
 * NavActivity toolbar, takes the activity-scoped AlertHistoryVM, binds a RecyclerView adapter to
 * it and observes its LiveData to switch between the waiting, list and no-record layouts and to
 * open network and error dialogs. The fetch starts in onViewStateRestored, which runs after
 * onActivityCreated, so the ViewModel is ready by then. isRotating lets onDestroy keep
 * isOnCurrentScreen true across a recreation.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.AlertHistoryAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.AlertHistoryResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.AlertHistoryVM;

import java.util.List;

public class AlertHistoryFragment extends BaseFragment {
    LinearLayout  waitingLayout , noRecordLayout ;
    AlertHistoryVM alertHistoryVM;
    RecyclerView recyclerView;
    List<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean> alertHistoryList;
    AlertHistoryAdapter alertHistoryAdapter;
    NavActivity activity;
    /**
     * Set true when the view is set up and cleared in onDestroy only when no state was saved just
     * before, so it survives a recreation.
     */
    public boolean isOnCurrentScreen ;
    boolean isRotating;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without calling BaseFragment.onCreateView, so the locale setup there is
        // skipped; the inherited onResume still applies it.
        return inflater.inflate(R.layout.fragment_alert_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NavActivity) getActivity();
        isOnCurrentScreen = true;

        activity.setTxtTitle("History");
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        // Scoped to the activity, so the ViewModel and its loaded list outlive the fragment being
        // recreated; init is called again with the new context and fragment.
        alertHistoryVM = ViewModelProviders.of(getActivity()).get(AlertHistoryVM.class);
        alertHistoryVM.init(getContext(),this);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        recyclerView = getView().findViewById(R.id.recycler_view);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        alertHistoryAdapter = new AlertHistoryAdapter(getContext(),alertHistoryVM);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(alertHistoryAdapter);
        // Observers are bound to the view lifecycle owner, so they go away with the view and a
        // recreated view does not collect duplicates.
        livedataObservers();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Fetches on a fresh start, and after a restore whose ViewModel holds no list (a new
        // process). After recreation the activity-scoped ViewModel still holds the data.
        if(savedInstanceState == null || !savedInstanceState.getBoolean("saveState",false) || alertHistoryVM.getHistoryList().getValue() == null)
            alertHistoryVM.proccedToGetAlertHisory();
        isRotating = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onViewStateRestored tell a restored instance from a fresh start.
        outState.putBoolean("saveState",true);
        isRotating = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when state was just saved, so isOnCurrentScreen stays true while the fragment is
        // rebuilt.
        if(!isRotating)
            isOnCurrentScreen = false;
    }

    private void livedataObservers() {
        alertHistoryVM.isNoRecordShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                // Showing no records hides the list and spinner; hiding it changes only its own
                // layout and leaves the rest to isWaitingShow.
                if(isShow){
                    waitingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
                else{
                    noRecordLayout.setVisibility(View.GONE);
                }
            }
        });
        alertHistoryVM.isWaitingShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                // Waiting and the list exclude each other: true shows the spinner and hides the
                // list, false does the reverse.
                if(isShow) {
                    waitingLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                else{
                    waitingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        alertHistoryVM.getHistoryList().observe(getViewLifecycleOwner(), new Observer<List<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean>>() {
            @Override
            public void onChanged(List<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean> alertHistoryBeans) {
                alertHistoryList = alertHistoryBeans;
                alertHistoryAdapter.refreshList(alertHistoryBeans);
            }
        });
        alertHistoryVM.getSentOnTitle().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String sentOn) {
                alertHistoryAdapter.setSentOnTitle(sentOn);
            }
        });

        alertHistoryVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailabel) {
                // Only a false value opens the dialog; the positive choice fetches the history
                // again, the negative one leaves the screen.
                if (!isAvailabel) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            alertHistoryVM.proccedToGetAlertHisory();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            activity.onBackPressed();
                        }
                    });
                }
            }
        });
        alertHistoryVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                isShow.booleanValue();
            }
        });

        alertHistoryVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(BaseActivity.Error err) {
                // Nothing happens unless the error is marked to show. Alert-type errors get a
                // single OK button; others offer Try Again, which fetches again, or Exit, which
                // goes back. Every button calls resetError first, since LiveData hands its latest
                // value to each new observer and an error left set would be delivered again when
                // the view is recreated.
                if (err.isShow()) {
                    String title = err.getTitle();
                    if (err.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                alertHistoryVM.resetError();
                            }
                        }, title, err.getMessage(), getString(R.string.ok));
                    } else {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                alertHistoryVM.resetError();
                                alertHistoryVM.proccedToGetAlertHisory();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                alertHistoryVM.resetError();
                                activity.onBackPressed();
                            }
                        }, title, err.getMessage(),getResources().getString(R.string.Try_Again),getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }
}
