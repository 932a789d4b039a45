/*
 * Shows the notification history of one booking. onActivityCreated reads the booking ID, sets up
 * the NavActivity toolbar, takes the activity-scoped AlertHistoryByTripVM, binds a RecyclerView
 * adapter to it and observes its LiveData to switch between the waiting, list and no-record
 * layouts and to open network and error dialogs. The fetch starts in onViewStateRestored, which
 * the framework calls after onActivityCreated, so the booking ID and ViewModel are set by then.
 * isRotating carries the fact that state was saved into onDestroy, which decides
 * isOnCurrentScreen.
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
import com.aldaren.mytransitmanager.adapters.AlertHistoryByTripAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.GetAlertHistoryByTripIdResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.AlertHistoryByTripVM;

import java.util.List;

public class AlertHistoryByTripFragment extends BaseFragment {
    LinearLayout  waitingLayout , arrivedDepartedLayout , noRecordLayout ;
    AlertHistoryByTripVM alertHistoryByTripVM;
    RecyclerView recyclerView;
    List<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean> alertHistoryList;
    AlertHistoryByTripAdapter alertHistoryByTripAdapter;
    NavActivity activity;
    /**
     * Set true when the view is set up and cleared in onDestroy only when no state was saved
     * first, so it stays true across a recreation.
     */
    public boolean isOnCurrentScreen ;
    boolean isRotating;
    String strBookingID ;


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
        activity.showBackButton(true);
        // Precondition: the fragment must be created with a "bookingID" argument, since a missing
        // one makes get return null and toString throw; any stored type works because only its
        // string form is used.
        strBookingID = getArguments().get("bookingID").toString();

        activity.setTxtTitle("Notifications");
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        // Scoped to the activity, so the ViewModel and its loaded list outlive the fragment being
        // recreated; init is called again each time with the new context and fragment.
        alertHistoryByTripVM = ViewModelProviders.of(getActivity()).get(AlertHistoryByTripVM.class);
        alertHistoryByTripVM.init(getContext(),this);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        recyclerView = getView().findViewById(R.id.recycler_view);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        alertHistoryByTripAdapter = new AlertHistoryByTripAdapter(getContext(),alertHistoryByTripVM);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(alertHistoryByTripAdapter);
        // Routes taps on the toolbar arrow shown above to onBackPressed, so it acts like the
        // system back button.
        activity.toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Observers are bound to the view lifecycle owner, so they are removed with the view and a
        // recreated view does not pile up duplicates.
        livedataObservers();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Fetches on a fresh start, and after a restore whose ViewModel holds no list (a new
        // process). After recreation the activity-scoped ViewModel still holds the data.
        if(savedInstanceState == null || !savedInstanceState.getBoolean("saveState",false) || alertHistoryByTripVM.getHistoryList().getValue() == null)
            alertHistoryByTripVM.proccedToGetAlertHisoryByTrip(strBookingID);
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
        alertHistoryByTripVM.isNoRecordShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                // Showing no records hides the list and spinner; hiding it touches only its own
                // layout and leaves the others to isWaitingShow.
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
        alertHistoryByTripVM.isWaitingShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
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
        alertHistoryByTripVM.getHistoryList().observe(getViewLifecycleOwner(), new Observer<List<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean>>() {
            @Override
            public void onChanged(List<GetAlertHistoryByTripIdResponse.GetAlertHistoryByTripIdResponseBean.AlertHistoryBean> alertHistoryBeans) {
                alertHistoryList = alertHistoryBeans;
                alertHistoryByTripAdapter.refreshList(alertHistoryBeans);
            }
        });
        alertHistoryByTripVM.getSentOnTitle().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String sentOn) {
                alertHistoryByTripAdapter.setSentOnTitle(sentOn);
            }
        });

        alertHistoryByTripVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailabel) {
                // Only a false value opens the dialog; the positive choice repeats the fetch for
                // the same booking, the negative one leaves the screen.
                if (!isAvailabel) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            alertHistoryByTripVM.proccedToGetAlertHisoryByTrip(strBookingID);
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
        alertHistoryByTripVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                isShow.booleanValue();
            }
        });

        alertHistoryByTripVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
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
                                alertHistoryByTripVM.resetError();
                            }
                        }, title, err.getMessage(), getString(R.string.ok));
                    } else {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                alertHistoryByTripVM.resetError();
                                alertHistoryByTripVM.proccedToGetAlertHisoryByTrip(strBookingID);
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                alertHistoryByTripVM.resetError();
                                activity.onBackPressed();
                            }
                        }, title, err.getMessage(),getResources().getString(R.string.Try_Again),getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }
}
