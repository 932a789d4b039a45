/*
 * Sets up the trip list screen. onCreateView records whether the fragment was opened with
 * isDirectLoad and hides the soft keyboard. onActivityCreated turns the toolbar's option menu into
 * a refresh icon, fetches the activity-scoped ScheduledTripHistoryVM and looks up the list,
 * waiting and empty-state views. isRotating is set on save and cleared on resume, and onDestroy
 * reads it to decide whether to stop the VM's timer and clear isOnCurrentScreen; the remaining
 * lifecycle callbacks only log.
 */
package com.aldaren.mytransitmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.ScheduledTripHistoryAdapter;
import com.aldaren.mytransitmanager.model.response.ScheduledTripHistoryResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripHistoryVM;

import java.util.List;

public class ScheduledTripHistory extends BaseFragment {

    RecyclerView recyclerView;
    ScheduledTripHistoryAdapter scheduledTripHistoryAdapter;
    List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTripList;
    LinearLayout waitingLayout,noRecordLayout;
    NavActivity activity;
    public boolean isOnCurrentScreen;
    ScheduledTripHistoryVM scheduledTripVM;
    boolean isRotating = false;
    public boolean isDirectLoad=false;
    public boolean isNeedRefresh=false;



    public ScheduledTripHistory() {
        Log.d("TOM","SheduledTripFragment()");
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The host is cast to NavActivity, so the fragment works only inside that activity, and
        // the keyboard stays hidden whenever the window gains focus.
        activity = (NavActivity) getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        isOnCurrentScreen = true;
        // isDirectLoad becomes true only when arguments exist and carry true; a missing bundle or
        // key leaves it false.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isDirectLoad", false)) {
                isDirectLoad = true;
            }
        }
        return inflater.inflate(R.layout.fragment_scheduled_trip_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this is the same VM instance the history fragment gets, and
        // it outlives this fragment.
        scheduledTripVM = ViewModelProviders.of(getActivity()).get(ScheduledTripHistoryVM.class);
        activity = (NavActivity) getActivity();
        activity.getOptionMenu().setVisibility(View.VISIBLE);
        // The shared option-menu view is repurposed as a refresh icon, with a spoken description
        // for accessibility.
        activity.getOptionMenu().setImageResource(R.drawable.ic_refresh_black_24dp);
        activity.getOptionMenu().setContentDescription("refresh my trips");
        activity.getSavButton().setVisibility(View.GONE);
        activity.setTxtTitle("My Trips");

        recyclerView = getView().findViewById(R.id.recycler_view);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        noRecordLayout= getView().findViewById(R.id.no_record_layout);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TOM", "Schedule trip onSaveInstanceState");
        // onResume clears this flag again, so only a destroy that follows the save without a
        // return to the screen skips stopping the timer.
        isRotating = true;
        outState.putBoolean("saveState", true);

    }

    @Override
    public void onResume() {
        super.onResume();
        isRotating = false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("TOM", "Schedule trip onAttach");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TOM","Schedule trip onPause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("TOM", "Schedule trip onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("TOM", " Schedule trip  onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TOM", " Schedule trip onDestory");
        // The activity-scoped VM outlives this fragment, so its timer keeps running unless it is
        // stopped here.
        if (!isRotating) {
            scheduledTripVM.stopTimer();
            isOnCurrentScreen = false;
        }

    }
}
