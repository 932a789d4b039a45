/*
 * Shows the user's scheduled trip history for a chosen period, fetched through an activity-scoped
 * ScheduledTripHistoryVM and listed in a RecyclerView through
 * ScheduledTripHistoryBookAgainAdapter. The period comes either from a radio-button dialog of
 * preset durations or from two chained date pickers, and each choice sets firstDate/lastDate
 * before asking the ViewModel to fetch. Results come back only through the LiveData observed in
 * livedataObservers. Those observers switch between the waiting, empty and list views, show errors
 * with a retry, and open NewTripActivity to book a trip again. The share button exports the
 * current list as CSV, and saved instance state carries the range, label and selection across
 * recreation.
 */
package com.aldaren.mytransitmanager.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.NewTripActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.ScheduledTripHistoryBookAgainAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.interfaces.RatingFeedbackListener;
import com.aldaren.mytransitmanager.model.response.ScheduledTripHistoryResponse;
import com.aldaren.mytransitmanager.utils.Constants;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripHistoryVM;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class ScheduleTripHistory2 extends BaseFragment implements RatingFeedbackListener {
    /**
     * Tag passed to the ViewModel's showAlert when the storage permissions are missing at export
     * time.
     */
    public static final String SHARE_PERMISSION_ALERT = "sharePermissionAlert";
    /**
     * Shared by both date pickers and by showFromDatePickerDialog, so each picker opens at the
     * last date the user picked rather than at today.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * isRefreshNeed starts true and is cleared after the first 30-day fetch in
     * onViewStateRestored, so a view rebuilt on the same instance does not fetch again.
     */
    public boolean isRefreshNeed = true,
            isOnCurrentScreen, isLoaded;
    NavActivity activity;
    LinearLayout noRecordLayout, waitingLayout, filterListLayoutButton;
    RecyclerView recyclerView;
    ScheduledTripHistoryVM scheduledTripHistoryVM;
    ScheduledTripHistoryBookAgainAdapter scheduledTripHistoryBookAgainAdapter;
    /**
     * Starts empty and is replaced by each list the ViewModel emits, so an export made before the
     * first load passes an empty list.
     */
    List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTripList = new ArrayList<>();
    String durationStr;
    /**
     * firstDate/lastDate are the values sent to the ViewModel and used in export names: from
     * getFirstDate/getLastDate for presets, yyyyMMdd for a picked range. fromDate/toDate hold the
     * picked days as MM/dd/yy for the label.
     */
    private String firstDate, lastDate, fromDate, toDate;

    boolean isRotating;
    /**
     * Index into durationList of the current choice; it is preselected in the duration dialog and
     * saved across recreation.
     */
    private int lastSelected = 0;
    private String[] durationList;

    TextView durationNameTV;
    ImageView filter_listImgView;

    public ScheduleTripHistory2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default label for the list. It is set here because onActivityCreated writes it into
        // durationNameTV. A view recreated from the back stack keeps the period chosen.
        if (durationStr == null)
            durationStr = getString(R.string.past) + " " + getContext().getString(R.string.thirty_days);
        // A saved label wins over the default, so after recreation the header still shows the
        // period that was chosen.
        if (savedInstanceState != null) {
            durationStr = savedInstanceState.getString("durationStr", durationStr);
        }
        return inflater.inflate(R.layout.fragment_schedule_trip_history2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NavActivity) getActivity();
        isOnCurrentScreen = true;
        durationList = getResources().getStringArray(R.array.days_list);
        // Replaced by the localized history string in onResume, which runs after this.
        activity.setTxtTitle("History");
        // Hidden here and made visible again by the waiting observer once loading ends, so sharing
        // is not offered while a fetch is running.
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        activity.showBackButton(false);
        // Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view
        // and are shared with anything else in the activity that asks for the same class.
        scheduledTripHistoryVM = ViewModelProviders.of(getActivity()).get(ScheduledTripHistoryVM.class);
        scheduledTripHistoryVM.init(getContext(), this);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        activity.getOptionMenu().setImageResource(R.drawable.ic_share_history);
        activity.getOptionMenu().setContentDescription(getString(R.string.share));

        recyclerView = getView().findViewById(R.id.recycler_view);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);

        filterListLayoutButton = getView().findViewById(R.id.filter_listLayout_button);

        // The adapter gets the ViewModel and this fragment, which implements
        // RatingFeedbackListener.
        scheduledTripHistoryBookAgainAdapter = new ScheduledTripHistoryBookAgainAdapter(getActivity(), scheduledTripHistoryVM, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(scheduledTripHistoryBookAgainAdapter);

        // Installs a VM policy built with no detections enabled, which replaces whatever VM policy
        // the process had before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        durationNameTV = getView().findViewById(R.id.durationNameTV);
        durationNameTV.setText(durationStr);

        filter_listImgView = getView().findViewById(R.id.filter_listImgView);
        // Stays invisible until the waiting observer reports that loading has ended.
        filter_listImgView.setVisibility(View.INVISIBLE);

        filterListLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDurationDialog();
            }
        });
        activity.getOptionMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export runs only when both storage permissions are granted; otherwise the
                // ViewModel shows an alert and nothing is written.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // The timestamp uses the yyyyMMdd_HHmmss pattern with a US locale, so its
                    // digits stay ASCII whatever the device language, and it makes repeated
                    // exports of the same period distinct.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en", "US")).format(Calendar.getInstance().getTimeInMillis());
                    String fileName;
                    // For a picked range the name uses the yyyyMMdd bounds, as firstDate + "to" +
                    // lastDate + "_" + stamp. For a preset it is the label without whitespace, so
                    // "Past 30 Days" gives "Past30Days_" + stamp, lowercased below to
                    // "past30days_...".
                    if (durationList[lastSelected].equalsIgnoreCase(getString(R.string.date_range))) {
                        fileName = firstDate + "to" + lastDate + "_" + timeStamp;
                        Log.e("fileName", ": " + fileName);
                    } else {
                        fileName = durationStr.replaceAll("\\s", "") + "_" + timeStamp;
                        Log.e("fileName", ": " + fileName);
                    }

                    try {
                        // Exports the list most recently delivered by the getScheduleList
                        // observer. An IOException is only printed.
                        scheduledTripHistoryVM.exportEmailInCSV(fileName.toLowerCase(), sceduleTripList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    scheduledTripHistoryVM.showAlert("Please allow to access file storage permission on your device.", "Permission Alert", SHARE_PERMISSION_ALERT);
                }
            }
        });

        livedataObservers();
    }

    /**
     * Asks only on API 23 and above, and only when Settings.System.canWrite returns false. Request
     * code 2909 is matched in onRequestPermissionsResult.
     */
    public void Permission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2909);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2909: {
                try {
                    // If the request is interrupted, grantResults can be empty, and reading index
                    // 0 then throws into the catch. Either outcome is only logged.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permission", "Granted");

                    } else {
                        Log.d("Permission", "Denied");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Booking_page gates the loader and book-now observers. It is cleared on every resume and
        // pause, so those observers act only while the flag is set during a visit.
        Constants.Booking_page = false;
        activity.setTxtTitle(getContext().getString(R.string.history));

    }

    @Override
    public void onPause() {
        super.onPause();
        isLoaded = false;
        Constants.Booking_page = false;
    }

    private void showDurationDialog() {
        // Only the exact English text matches. In any other language, or after a range was picked,
        // lastSelected keeps its previous value.
        if (durationStr.equals("Past 30 Days")) {
            lastSelected = 1;
        }
        final Dialog.OnCreateAlertDialogWithRadioButtonGroupListner listener = new Dialog.OnCreateAlertDialogWithRadioButtonGroupListner() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("Selected :", "id : " + which);
                dialog.dismiss();
                // Negative values, which DialogInterface uses for its buttons, select nothing. The
                // dialog is dismissed in every case.
                if (which >= 0) {
                    lastSelected = which;
                    // A date-range choice opens the from picker, and the label and fetch happen
                    // later in toDatePicker. Any other entry is applied here at once.
                    if (durationList[which].equalsIgnoreCase(getString(R.string.date_range))) {
                        showFromDatePickerDialog();
                    } else {
                        // The label is the past string, a space and the entry. For an entry "7
                        // Days" the label shows "7 Days" after the past prefix.
                        durationStr = getString(R.string.past) + " " + durationList[which];
                        durationNameTV.setText(durationStr);

                        // The ViewModel turns the entry text into the start bound and supplies the
                        // end bound.
                        firstDate = scheduledTripHistoryVM.getFirstDate(durationList[which]);
                        lastDate = scheduledTripHistoryVM.getLastDate();

                        scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);

                    }
                }

            }
        };

        // The dialog opens with lastSelected checked, and its result comes back through the
        // listener above.
        activity.CreateAlertDialogWithRadioButtonGroup(getContext(), durationList, getString(R.string.select_duration), lastSelected, listener);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, for example from a screen closed without setting one, is ignored for
        // every request code.
        if (data == null) return;

        if (ScheduledTripHistoryBookAgainAdapter.SCHEDULED_TRIP_HISTORY_RATING == requestCode) {
            // pos defaults to -1 when the extra is missing, and then no row is updated.
            int pos = data.getIntExtra("pos", -1);
            String feedBack = data.getStringExtra("feedback");
            String rate = data.getStringExtra("rating");

            if (pos != -1) {
                int rating = 0;
                try {
                    // The rating may come as a decimal string and is truncated, so "4.5" becomes
                    // 4. A null or unparsable value throws, is caught, and leaves the rating at 0.
                    rating = (int) Double.parseDouble(rate);
                } catch (Exception e) {

                }

                scheduledTripHistoryBookAgainAdapter.updateRateANDfeedBack(pos, feedBack, rating);
            }
        }
    }

    /**
     * Stores the start day as MM/dd/yy and then chains straight into the to picker, opened on that
     * same day.
     */
    private final DatePickerDialog.OnDateSetListener fromDatePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", new Locale("en", "US"));
            Log.e("Selected :", "fromDate : " + sdf.format(myCalendar.getTime()));
            fromDate = sdf.format(myCalendar.getTime());

            DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    R.style.CustomDatePickerDialogTheme,
                    toDatePicker,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));

            dialog.setTitle(getString(R.string.select_to_date));

            // Built from the current time with only the date fields replaced, so the minimum keeps
            // today's time of day on the picked date.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The end date cannot be before the start date.
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an int. The latest
            // selectable day is therefore yesterday.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis() - (1000 * 60 * 60 * 24));
            dialog.show();

        }
    };

    /**
     * Completes a range pick: it sets the label, converts both days to yyyyMMdd, and fetches.
     */
    private final DatePickerDialog.OnDateSetListener toDatePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", new Locale("en", "US"));
            Log.e("Selected :", "toDate : " + sdf.format(myCalendar.getTime()));
            toDate = sdf.format(myCalendar.getTime());

            // The label is fromDate + " To " + toDate, both in MM/dd/yy.
            durationStr = fromDate + " To " + toDate;
            durationNameTV.setText(durationStr);

            try {
                SimpleDateFormat fromSdf = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
                // Reparses the MM/dd/yy strings into yyyyMMdd. SimpleDateFormat places the
                // two-digit yy within 80 years before and 20 after the current time. On a
                // ParseException the previous firstDate/lastDate stay and are still sent.
                firstDate = fromSdf.format(sdf.parse(fromDate));
                lastDate = fromSdf.format(sdf.parse(toDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);

        }
    };

    private void showFromDatePickerDialog() {
        // Opens at myCalendar's date, which is today until a date has been picked.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.CustomDatePickerDialogTheme, fromDatePicker, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getString(R.string.select_from_date));
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis() - (1000 * 60 * 60 * 24));
        dialog.show();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("KAI", "Schedule trip onViewStateRestored");
        // isRotating is true only between onSaveInstanceState and this call, and onDestroy checks
        // it.
        isRotating = false;
        if (isRefreshNeed) {
            // The default 30-day fetch runs only on a fresh start. A recreation with saved state
            // skips it and relies on the activity-scoped ViewModel's LiveData, which redelivers
            // the latest list to the new observers.
            if (savedInstanceState == null || !savedInstanceState.getBoolean("saveState", false)) {
                firstDate = scheduledTripHistoryVM.getFirstDate("30 Days");
                lastDate = scheduledTripHistoryVM.getLastDate();
                scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);
                isRefreshNeed = false;
                Log.d("KAI", "Schedule trip onViewStateRestored with savedInstanceState==null");
            }
        }
        // A recreated instance takes the range shown back, for Try Again and the export.
        if (savedInstanceState != null && savedInstanceState.getBoolean("saveState", false)) {
            firstDate = savedInstanceState.getString("firstDate");
            lastDate = savedInstanceState.getString("lastDate");
            lastSelected = savedInstanceState.getInt("lastSelected");
        }


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("KAI", "Schedule trip onSaveInstanceState");
        isRotating = true;
        // The "saveState" marker lets onViewStateRestored tell a real restore apart from an empty
        // or foreign bundle.
        outState.putBoolean("saveState", true);
        outState.putString("firstDate", firstDate);
        outState.putString("lastDate", lastDate);
        outState.putString("durationStr", durationStr);
        outState.putInt("lastSelected", lastSelected);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("KAI", " Schedule trip onDestory");
        // isOnCurrentScreen is cleared only when no instance state was saved before destruction.
        if (!isRotating) {
            isOnCurrentScreen = false;
        }

    }

    /**
     * Observers are bound to this fragment's view lifecycle. Each LiveData gives its latest value to
     * an observer once that observer becomes active.
     */
    private void livedataObservers() {

        // While waiting, the spinner replaces the list, and the share and filter controls are
        // hidden so no period change or export starts mid-fetch.
        scheduledTripHistoryVM.isWaitingShow().observe(getViewLifecycleOwner(), isWaitingFound -> {
            if (isWaitingFound) {
                waitingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                activity.getOptionMenu().setVisibility(View.INVISIBLE);
                filter_listImgView.setVisibility(View.INVISIBLE);
                filterListLayoutButton.setVisibility(View.INVISIBLE);
            } else {

                waitingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                activity.getOptionMenu().setVisibility(View.VISIBLE);
                filter_listImgView.setVisibility(View.VISIBLE);
                filterListLayoutButton.setVisibility(View.VISIBLE);
            }
        });

        // True hides both the spinner and the list. False hides only the empty view and leaves the
        // other views to the waiting observer.
        scheduledTripHistoryVM.isNoRecordShow().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                waitingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            } else {
                noRecordLayout.setVisibility(View.GONE);
            }

        });


        scheduledTripHistoryVM.getScheduleList().observe(getViewLifecycleOwner(),
                sceduleTripBeans -> {

                    // Keeps the ViewModel's list reference so the export button shares exactly
                    // what the adapter shows.
                    sceduleTripList = sceduleTripBeans;
                    scheduledTripHistoryBookAgainAdapter.refreshList(sceduleTripList);

                });


        // Passes the server time to the adapter.
        scheduledTripHistoryVM.getRefreshDateStr().observe(getViewLifecycleOwner(), refreshDate -> {
            if (scheduledTripHistoryBookAgainAdapter != null)
                scheduledTripHistoryBookAgainAdapter.setCurrentSeverTime(refreshDate);
        });

        // On no connection, the positive button refetches the current firstDate/lastDate and the
        // negative one leaves the screen.
        scheduledTripHistoryVM.isNetworkAvailable().observe(getViewLifecycleOwner(), aBoolean -> {

            if (!aBoolean) {
                activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);
                    }
                }, new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        activity.onBackPressed();
                    }
                });
            }


        });

        // The loader follows this LiveData only while Booking_page is true.
        scheduledTripHistoryVM.isLoderShows().observe(getViewLifecycleOwner(), (Boolean isLoderShow) -> {
            if (Constants.Booking_page) {
                if (isLoderShow)
                    activity.showLoader();
                else
                    activity.hideLoader();
            }
        });

        scheduledTripHistoryVM.bookNowParams().observe(getViewLifecycleOwner(), s -> {
            if (Constants.Booking_page) {
                // The value must hold at least eight pipe-separated fields in this order: fare id,
                // arrival, departure, duration, pick-up, destination, pick-up window and trip id.
                // The pipe is escaped because split takes a regex.
                String[] parms = s.split("\\|");
                String fareId = String.valueOf(parms[0]),
                        arrivalAt = String.valueOf(parms[1]),
                        departAt = String.valueOf(parms[2]),
                        durations = String.valueOf(parms[3]),
                        pickUpAt = String.valueOf(parms[4]),
                        destinationAt = String.valueOf(parms[5]),
                        pickUpWindow = String.valueOf(parms[6]),
                        mTripId = String.valueOf(parms[7]);
                Intent intent = new Intent(getContext(), NewTripActivity.class);
                intent.putExtra("book_now_first_param", fareId);
                intent.putExtra("book_now_second_param", arrivalAt);
                intent.putExtra("book_now_third_param", departAt);
                intent.putExtra("book_now_fourth_param", durations);
                intent.putExtra("pickUpTxt", pickUpAt);
                intent.putExtra("destinaionTxt", destinationAt);
                intent.putExtra("pickUpWindow", pickUpWindow);
                intent.putExtra("bookingId", mTripId);
                // The flag is cleared before launching. If this LiveData later redelivers the same
                // value, for example to a recreated observer, it does not start NewTripActivity a
                // second time.
                Constants.Booking_page = false;
                activity.startActivity(intent);
            }

        });

        scheduledTripHistoryVM.isErrorShows().observe(getViewLifecycleOwner(), error -> {
            // isAlert picks a single OK dialog. Otherwise the dialog offers Try Again, which
            // refetches the current range, and Exit, which goes back. Every button calls
            // resetError first.
            if (error.isShow()) {
                String title = error.getTitle();
                if (error.isAlert()) {
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            scheduledTripHistoryVM.resetError();
                        }
                    }, title, error.getMessage(), getString(R.string.ok));
                } else {
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            scheduledTripHistoryVM.resetError();
                            scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            scheduledTripHistoryVM.resetError();
                            activity.onBackPressed();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                }

            }

        });

    }

    /**
     * Called through RatingFeedbackListener. It shows msgTxt rendered from HTML in a
     * non-cancelable dialog, which only the Ok button closes.
     */
    @Override
    public void onRatingMessageReceive(String msgTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View customTitleView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.alert_title, null, false);

        TextView titleTxt = customTitleView.findViewById(R.id.title_txt);

        titleTxt.setText("Message");
        builder.setCustomTitle(customTitleView);
        builder.setMessage(Html.fromHtml(msgTxt));
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
