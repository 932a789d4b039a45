/*
 * Shows a list of scheduled trips whose data, loading state and errors all come from a
 * ScheduledTripVM scoped to the hosting NavActivity, so the fragment mostly reacts to LiveData
 * instead of fetching by itself. onActivityCreated binds the views, turns the activity's option
 * button into a refresh button and registers the observers. onViewStateRestored then starts a
 * fresh load by asking for trips to rate, unless the restored bundle carries the saveState flag.
 * Errors from the view model become alert, retry or cancel-confirmation dialogs, and a confirmed
 * cancel goes back to the view model. Tapping a pickup or drop-off address checks the fine
 * location permission, opens MapsActivity and marks the fragment to refresh on resume.
 */
package com.aldaren.mytransitmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.MapsActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.ScheduledTripAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.LoginResponse;
import com.aldaren.mytransitmanager.model.response.ScheduledTripResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.utils.SpannableTextUtil;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.LoginVM;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripVM;

import java.util.List;

/**
 * Implements the adapter's address click callback, so a row hands its trip and a pickup or
 * drop-off choice back to this fragment through OnClick.
 */
public class SheduledTripFragment extends BaseFragment implements ScheduledTripAdapter.AdressClickListner {

    /**
     * Cast from getActivity() in onCreateView and again in onActivityCreated; every handler below
     * assumes the host is a NavActivity, and any other host fails at the cast.
     */
    NavActivity activity;
    /**
     * The two request codes share one permission; they only record whether the pickup or the
     * drop-off map was asked for, so onRequestPermissionsResult can open the right one.
     */
    private static final int PICKUP_LOCATION_PERMISSIONS_REQUEST_CODE = 12;
    private static final int DROPOFF_LOCATION_PERMISSIONS_REQUEST_CODE = 13;


    FloatingActionButton fab_from_history;
    TextView txt_name, txt_selectedCC, newsCountTxt;

    LinearLayout waitingLayout, noRecordLayout;

    RecyclerView recyclerView;
    ScheduledTripVM scheduledTripVM;

    TextView txt_refreshTime;
    /**
     * Remember the trip being cancelled, so that a later "cancletrips" retry can reopen the cancel
     * dialog with the same id and message.
     */
    String cancleTripID = "";
    String cancleTripMessage = "";
    /**
     * True from the moment the cancel dialog opens until a "cancletrips" alert is acknowledged; it
     * keeps the waiting layout hidden and makes the loader show the cancellation text.
     */
    boolean isCancleTripCalling = false;

    FrameLayout newsLayout;

    LinearLayout fabFullBtn;
    TextView fabTitle;

    FloatingActionMenu fabButton;

    List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean> sceduleTripList;

    ScheduledTripAdapter scheduledTripAdapter;
    LoginVM loginVM;
    LoginRepo loginRepo;

    /**
     * Set in onSaveInstanceState and cleared in onViewStateRestored; onDestroy keeps the view
     * model timer running only while this is true.
     */
    boolean isRotating = false;
    /**
     * Becomes true when the view is created, and false in onDestroy only when the destroy is not
     * part of a state save.
     */
    public boolean isOnCurrentScreen;

    public SheduledTripFragment() {
        Log.d("TOM", "SheduledTripFragment()");
    }

    /**
     * Only a true "isDirectLoad" argument sets this; with no arguments, or the flag false, it
     * stays false.
     */
    public boolean isDirectLoad = false;
    /**
     * Set after a map screen is opened and consumed once by onResume, which refetches the trips
     * and clears it.
     */
    public boolean isNeedRefresh = false;
    /**
     * Holds the latest cancel dialog so that its positive handler can dismiss it after submitting.
     */
    AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (NavActivity) getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isOnCurrentScreen = true;
        if (getArguments() != null)
            if (getArguments().getBoolean("isDirectLoad", false))
                isDirectLoad = true;

        return inflater.inflate(R.layout.fragment_sheduled_trip, container, false);
    }

    /**
     * Kept as a field so onResume can put this fragment's title back after other screens have
     * changed the toolbar title.
     */
    SpannableString title;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(activity) scopes the view model to the activity, so a recreated
        // fragment gets the same instance and its data; init also receives this fragment.
        scheduledTripVM = ViewModelProviders.of(activity).get(ScheduledTripVM.class);
        scheduledTripVM.init(getContext(), this);
        loginVM = ViewModelProviders.of(activity).get(LoginVM.class);
        loginRepo = LoginRepo.getInstance();
        activity = (NavActivity) getActivity();

        // The shared option button is shown with a refresh icon here, and its click listener below
        // refetches the trips; the save button is hidden for this screen.
        activity.getOptionMenu().setVisibility(View.VISIBLE);
        activity.getOptionMenu().setImageResource(R.drawable.ic_refresh_black_24dp);
        activity.getOptionMenu().setContentDescription(getString(R.string.refresh_my_trips));
        activity.getSavButton().setVisibility(View.GONE);
        title = SpannableString.valueOf(getString(R.string.My_Trips));
        activity.setTxtTitle(title);
        txt_name = getView().findViewById(R.id.text_name);
        txt_selectedCC = getView().findViewById(R.id.text_cc_name);
        recyclerView = getView().findViewById(R.id.recycler_view);
        txt_refreshTime = getView().findViewById(R.id.refresh_time_txt);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        newsCountTxt = getView().findViewById(R.id.news_count);
        newsLayout = getView().findViewById(R.id.news_layout);
        fabButton = getView().findViewById(R.id.fab_button);
        fab_from_history = getView().findViewById(R.id.fab_from_history);

        Button temp = getView().findViewById(R.id.tempbtn);

        // Stops the view model timer before replacing this fragment with the history screen; the
        // replacement is not added to the back stack.
        fab_from_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduledTripVM.stopTimer();
                Fragment fragment = new ScheduleTripHistory2();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_container, fragment);
                transaction.disallowAddToBackStack();
                transaction.commit();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The FAB stays expanded unless the vertical delta exceeds the horizontal one.
                // Scrolling down with dx 0 and dy 12 collapses it; scrolling up with dx 0 and dy
                // -12 expands it, because 0 > -12.
                if (dx > dy) {
                    scheduledTripVM.setExpandedFloatingButton(true);
                } else if (dx == dy) {
                    scheduledTripVM.setExpandedFloatingButton(true);
                } else {
                    scheduledTripVM.setExpandedFloatingButton(false);
                }
            }
        });


        // If the repository has no selected cost center, or a lookup throws, the exception is only
        // logged and both labels keep their layout text.
        try {
            txt_name.setText(LoginRepo.getInstance().getSelect_cc_name());
            txt_selectedCC.setText(LoginRepo.getInstance().getSelectedCCBean().getName());
        } catch (NullPointerException e) {
            Log.d("Null Pointer excetpion", e.getStackTrace().toString());
        } catch (Exception e) {
            Log.d("Exception", e.getStackTrace().toString());
        }

        // The badge count stays 0 when the announcement list is null or reading its size throws.
        int count = 0;
        try {
            count = LoginRepo.getInstance().getAnnouncementDataBeanList().size();
        } catch (Exception ex) {
        }
        newsCountTxt.setText(Integer.toString(count));
        scheduledTripAdapter = new ScheduledTripAdapter(getActivity(), scheduledTripVM, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(scheduledTripAdapter);
        AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation);

        // Once the repository reports the news as read, the badge is hidden but still takes up its
        // space.
        if (LoginRepo.getInstance().isNewsRed()) {
            newsCountTxt.setVisibility(View.INVISIBLE);
        } else {
            newsCountTxt.setVisibility(View.VISIBLE);
        }
        // The refresh goes through getScheduledTrips, which stops the timer before the fetch.
        activity.getOptionMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScheduledTrips();
            }
        });
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.selectMenu(R.id.nav_news);
            }
        });

        // A null or empty announcement list hides the whole news entry, so the badge set above is
        // not seen.
        if (LoginRepo.getInstance().getAnnouncementDataBeanList() != null) {
            if (LoginRepo.getInstance().getAnnouncementDataBeanList().size() <= 0) {
                newsLayout.setVisibility(View.GONE);
            }
        } else {
            newsLayout.setVisibility(View.GONE);
        }

        // Registered last because the schedule list observer calls the adapter, which only exists
        // from the lines above.
        livedataObservers();

    }

    /**
     * Shared by the refresh button, the retry dialogs and onResume. The view model timer is
     * stopped before every manual fetch.
     */
    private void getScheduledTrips() {
        scheduledTripVM.stopTimer();
        scheduledTripVM.proccedToGetScheduledTrips();
    }

    /** After a rating, as after nothing to rate: the booking settings first, then the trips. */
    private void getBookNowSettings() {
        scheduledTripVM.stopTimer();
        scheduledTripVM.ProceedToGetBookNowSettings();
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("TOM", "Schedule trip onViewStateRestored");
        isRotating = false;
        // A first creation has no bundle and loads; a recreation after onSaveInstanceState has
        // saveState true and skips the fetch, reusing the data held by the activity-scoped view
        // model.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("saveState", false)) {
            // The view model's list LiveData is cleared before the trips-to-rate request starts
            // the load.
            scheduledTripVM.listMutableLiveData.setValue(null);
            scheduledTripVM.processToGetTripsToRate(getContext(), true);
            Log.d("TOM", "Schedule trip onViewStateRestored with savedInstanceState==null");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TOM", "Schedule trip onSaveInstanceState");
        // Marks the coming onDestroy as part of a state save, so the timer keeps running; the flag
        // is also written into the bundle that onViewStateRestored checks.
        isRotating = true;
        outState.putBoolean("saveState", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only for request SCHEDULED_TRIP_RATING and only when the returned extra says
        // so. A result with no data is ignored.
        if (data == null) {
            return;
        }
        if (ScheduledTripVM.SCHEDULED_TRIP_RATING == requestCode) {
            boolean isRedirectFromMyTrips = data.getBooleanExtra("isRedirectFromMyTrips", false);
            if (isRedirectFromMyTrips) {
                getBookNowSettings();
            }
        }
    }

    private void livedataObservers() {

        scheduledTripVM.isExpandedFloatingButton().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                value.booleanValue();
            }
        });


        scheduledTripVM.isWaitingShow().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {

                // While a cancellation is in progress the waiting layout is never shown, so the
                // list stays visible under the cancellation loader.
                if (value && !isCancleTripCalling) {
                    waitingLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    activity.getOptionMenu().setVisibility(View.INVISIBLE);
                } else {
                    // Any other state shows the list and the refresh button again.
                    waitingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    activity.getOptionMenu().setVisibility(View.VISIBLE);
                    String costCenterId = LoginRepo.getInstance().getCostcenterDataBean().getCostCenter().get(0).getId();
                    costCenterId.equals("20");
                }
            }
        });

        scheduledTripVM.isNoRecordShow().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Showing the empty state hides both the waiting layout and the list; a false
                // value hides only the empty state and leaves the others as they are.
                if (value) {
                    waitingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                }
            }
        });

        scheduledTripVM.getScheduleList().observe(this, new Observer<List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean>>() {
            @Override
            public void onChanged(List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean> list) {
                // The list is kept in a field and handed to the adapter, and the FAB is expanded
                // again after every new list.
                sceduleTripList = list;
                scheduledTripAdapter.refreshList(sceduleTripList);
                scheduledTripVM.setExpandedFloatingButton(true);
            }
        });

        scheduledTripVM.getRefreshDateStr().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String date) {
                // The raw server string goes to the refresh label, and the adapter gets the same
                // value as its current server time.
                txt_refreshTime.setText(date);
                // Reformats the time from the "MM/dd/yyyy hh:mm:ss aa" pattern to "hh:mm aa"; a
                // time of 02:05:09 PM becomes 02:05 PM. Only the as-of part of the title is
                // colored light yellow.
                String asOf = getString(R.string.as_of) + " " + Util.formatDate(date, "MM/dd/yyyy hh:mm:ss aa", "hh:mm aa");
                title = SpannableTextUtil.getSpannableColorText(getContext(), getString(R.string.My_Trips) + " " + asOf, asOf, R.color.colorLightYellow);
                activity.setTxtTitle(title);
                if (scheduledTripAdapter != null) {
                    scheduledTripAdapter.setCurrentSeverTime(date);
                }
            }
        });
        scheduledTripVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Only a false value opens the no-internet dialog: retry goes through
                // getScheduledTrips and the negative choice backs out of the screen.
                if (!value) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            getScheduledTrips();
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

        scheduledTripVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The loader is shown only for a cancellation request; any other loader request
                // hides it, because normal loads use the waiting layout.
                if (value) {
                    if (isCancleTripCalling) {
                        activity.showLoader(getString(R.string.requesting_cancellation));
                    } else {
                        activity.hideLoader();
                    }
                } else {
                    activity.hideLoader();
                }
            }
        });

        scheduledTripVM.isNewTripVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Shows or hides the whole FAB menu.
                if (value) {
                    fabButton.setVisibility(View.VISIBLE);
                } else {
                    fabButton.setVisibility(View.GONE);
                }
            }
        });


        scheduledTripVM.isErrorShows().observe(this, new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(BaseActivity.Error error) {
                // Errors go down three routes: an alert with only an OK button, a tag containing
                // "cancle trip" that opens the cancel dialog, and every other error, which offers
                // Try Again or Exit.
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                // Acknowledging a "cancletrips" alert ends the cancellation state,
                                // hides its loader and reloads the trips; resetError then runs for
                                // every alert.
                                if (error != null && error.getTag() != null && error.getTag().equalsIgnoreCase("cancletrips")) {
                                    isCancleTripCalling = false;
                                    scheduledTripVM.showloader(false);
                                    getScheduledTrips();
                                }
                                scheduledTripVM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        if (error != null && error.getTag() != null && error.getTag().contains("cancle trip")) {
                            // tag format: "...|<tripId>"
                            String[] tags = error.getTag().split("\\|");
                            cancleTripID = tags[1];
                            cancleTripMessage = error.getMessage();
                            isCancleTripCalling = true;
                            // error.getFlag() decides whether the dialog asks for a reason.
                            showCancleTripDialog(getContext(), tags[1], error.getMessage(), error.getFlag());
                        } else {
                            activity.showAlertDialog(new Dialog.OnPositivListener() {
                                @Override
                                public void onPositive() {
                                    // Try Again on "TripsToRate" restarts the rating check. On
                                    // "cancletrips" it reopens the cancel dialog with the stored
                                    // id and message, without resetting the error; any other error
                                    // is reset and the trips are refetched.
                                    if (error != null && error.getTag() != null && error.getTag().equalsIgnoreCase("TripsToRate")) {
                                        scheduledTripVM.resetError();
                                        scheduledTripVM.processToGetTripsToRate(getContext(), true);
                                    } else if (error != null && error.getTag() != null && error.getTag().equalsIgnoreCase("cancletrips")) {
                                        showCancleTripDialog(getContext(), cancleTripID, cancleTripMessage, error.getFlag());
                                    } else {
                                        scheduledTripVM.resetError();
                                        getScheduledTrips();
                                    }
                                }
                            }, new Dialog.OnNegativeListener() {
                                @Override
                                public void onNegative() {
                                    // Exit clears the error before backing out, so the same error
                                    // is not shown again on return.
                                    scheduledTripVM.resetError();
                                    activity.onBackPressed();
                                }
                            }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the inflated dialog body. The cancellation request is sent only from the positive
     * button, and the reason field appears only when isReasonRequired equals "Y", ignoring case.
     */
    public View showCancleTripDialog(Context context, String tripId, String message, String isReasonRequired) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.conversation_subject_custom_dialog, null, false);
        EditText editText = layout.findViewById(R.id.edit_text);
        TextView textView = layout.findViewById(R.id.txt_subject);
        // Without the flag both the label and the input are hidden, and the reason sent is the
        // empty trimmed text.
        if (isReasonRequired != null && isReasonRequired.equalsIgnoreCase("Y")) {
            textView.setText(R.string.Reason);
            editText.setHint(R.string.reason_for_cancelling_this_trip);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        // The returned dialog is stored in the field, so the positive handler can dismiss this
        // same dialog.
        dialog = ((NavActivity) context).showCustomeAlert(new Dialog.OnPositivListener() {
            @Override
            public void onPositive() {
                String reason = editText.getText().toString().trim();
                if (isReasonRequired != null && isReasonRequired.equalsIgnoreCase("Y")) {
                    // The check counts the untrimmed text, so at least 4 characters are needed:
                    // "abc" is rejected with an error and "abcd" is accepted.
                    if (editText.getText().length() <= 3) {
                        editText.requestFocus();
                        editText.setError(getString(R.string.reason));
                        // Returning here skips the cancel request, the dismiss and resetError, so
                        // nothing is sent until a valid reason is entered.
                        return;
                    } else {
                        scheduledTripVM.processToCancleTrips(context, tripId, reason);
                    }
                } else {
                    scheduledTripVM.processToCancleTrips(context, tripId, reason);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Clears the error that opened this dialog once the request has been handed to the
                // view model.
                scheduledTripVM.resetError();

            }
        }, new Dialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                scheduledTripVM.resetError();
            }
        }, message, layout, getString(R.string.Yes), getString(R.string.No));
        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("TOM", "Schedule trip onResume");
        // Set when a map screen was opened from this list; the trips are refetched once on return
        // and the flag is cleared.
        if (isNeedRefresh) {
            getScheduledTrips();
            isNeedRefresh = false;
        }

        // Restores this screen's title, including the as-of text once a refresh time has arrived.
        activity.setTxtTitle(title);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("TOM", "Schedule trip onAttach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TOM", "Schedule trip onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("TOM", "Schedule trip onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a task in the RUNNING state is cancelled, with interruption allowed; a pending or
        // finished task is left alone.
        if (scheduledTripVM.asyncTask != null && scheduledTripVM.asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            scheduledTripVM.asyncTask.cancel(true);
            Log.d("TOM", "Asynctask cancelled");
        }
        Log.d("TOM", " Schedule trip  onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TOM", " Schedule trip onDestory");
        // On a real exit the view model timer is stopped and the screen marked inactive; during a
        // state save the activity-scoped timer keeps running for the recreated fragment.
        if (!isRotating) {
            scheduledTripVM.stopTimer();
            isOnCurrentScreen = false;
        }
    }

    /**
     * Set by OnClick and read by moveToMap and onRequestPermissionsResult, because a permission
     * request answers later through its own callback.
     */
    private ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean sceduleTripBean;

    /**
     * Adapter callback for an address tap; isPickUp picks the map mode and the permission request
     * code.
     */
    @Override
    public void OnClick(ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean sceduleTripBean, boolean isPickUp) {
        this.sceduleTripBean = sceduleTripBean;
        moveToMap(isPickUp);
    }

    private void moveToMap(boolean isPickUp) {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        // Pickup maps to code 12 and drop-off to code 13, so the permission callback can tell
        // which map to open.
        int requestCode = isPickUp ? PICKUP_LOCATION_PERMISSIONS_REQUEST_CODE : DROPOFF_LOCATION_PERMISSIONS_REQUEST_CODE;
        // Without the permission, the rationale dialog is shown first when the system says one is
        // due, and its OK button makes the request; otherwise the request is made at once.
        if (!Util.Permissions.checkPermissions(getContext(), permission)) {
            if (Util.Permissions.isRationalePermission(getContext(), permission)) {
                activity.showAlertDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        Util.Permissions.startPermissionRequest(getContext(), requestCode, permission);
                    }
                }, "Location Permission", getString(R.string.schedule_trip_loction_message), getString(R.string.ok));
            } else {
                Util.Permissions.startPermissionRequest(getContext(), requestCode, permission);
            }

        } else {
            // Both branches send the same coordinates and booking id; only isDropOff differs, sent
            // as the string "0" for pickup and "1" for drop-off.
            if (isPickUp) {
                Intent intent = new Intent(getContext(), MapsActivity.class);
                intent.putExtra("pickLat", sceduleTripBean.getPUlat());
                intent.putExtra("pickLong", sceduleTripBean.getPULon());
                intent.putExtra("dropLat", sceduleTripBean.getDOlat());
                intent.putExtra("dropLong", sceduleTripBean.getDOLon());
                intent.putExtra("isDropOff", "0");
                intent.putExtra("tripId", sceduleTripBean.getBookingid());
                getContext().startActivity(intent);
                // The flag is set on the fragment currently in main_container, cast to this class,
                // so the list reloads when the map screen is closed.
                SheduledTripFragment sheduledTripFragment = (SheduledTripFragment) ((NavActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.main_container);
                sheduledTripFragment.isNeedRefresh = true;
            } else {
                Intent intent = new Intent(getContext(), MapsActivity.class);
                intent.putExtra("pickLat", sceduleTripBean.getPUlat());
                intent.putExtra("pickLong", sceduleTripBean.getPULon());
                intent.putExtra("dropLat", sceduleTripBean.getDOlat());
                intent.putExtra("dropLong", sceduleTripBean.getDOLon());
                intent.putExtra("isDropOff", "1");
                intent.putExtra("tripId", sceduleTripBean.getBookingid());
                getContext().startActivity(intent);
                SheduledTripFragment sheduledTripFragment = (SheduledTripFragment) ((NavActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.main_container);
                sheduledTripFragment.isNeedRefresh = true;
            }
        }
    }

    /**
     * Once the permission is granted, opens the map the same way as the granted branch of
     * moveToMap, chosen by request code, using the trip stored by OnClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // a denied or interrupted request leaves the list on screen
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Any request code other than the two location codes is ignored here.
        if (requestCode == PICKUP_LOCATION_PERMISSIONS_REQUEST_CODE) {
            Intent intent = new Intent(getContext(), MapsActivity.class);
            intent.putExtra("pickLat", sceduleTripBean.getPUlat());
            intent.putExtra("pickLong", sceduleTripBean.getPULon());
            intent.putExtra("dropLat", sceduleTripBean.getDOlat());
            intent.putExtra("dropLong", sceduleTripBean.getDOLon());
            intent.putExtra("isDropOff", "0");
            intent.putExtra("tripId", sceduleTripBean.getBookingid());
            getContext().startActivity(intent);
            SheduledTripFragment sheduledTripFragment = (SheduledTripFragment) ((NavActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.main_container);
            sheduledTripFragment.isNeedRefresh = true;
        } else if (requestCode == DROPOFF_LOCATION_PERMISSIONS_REQUEST_CODE) {
            Intent intent = new Intent(getContext(), MapsActivity.class);
            intent.putExtra("pickLat", sceduleTripBean.getPUlat());
            intent.putExtra("pickLong", sceduleTripBean.getPULon());
            intent.putExtra("dropLat", sceduleTripBean.getDOlat());
            intent.putExtra("dropLong", sceduleTripBean.getDOLon());
            intent.putExtra("isDropOff", "1");
            intent.putExtra("tripId", sceduleTripBean.getBookingid());
            getContext().startActivity(intent);
            SheduledTripFragment sheduledTripFragment = (SheduledTripFragment) ((NavActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.main_container);
            sheduledTripFragment.isNeedRefresh = true;
        }
    }

}
