/*
 * Picks a period for the scheduled trip history, asks the VM to load it, and exports the loaded
 * trips to CSV. All loading goes through the activity-scoped ScheduledTripHistoryVM.
 * onViewStateRestored requests the last 30 days on a fresh start. The duration dialog either asks
 * the VM for a preset period's bounds or chains a from-date picker into a to-date picker, and both
 * paths end in proccedToGetScheduledTripsHistory with yyyyMMdd bounds. The VM's schedule LiveData
 * is mirrored into sceduleTripList, which the option-menu click hands back to the VM for export
 * when both storage permissions are granted. firstDate, lastDate, durationStr and lastSelected are
 * shared by these paths and also decide the export file name.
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.ScheduledTripHistoryBookAgainAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.interfaces.RatingFeedbackListener;
import com.aldaren.mytransitmanager.model.response.ScheduledTripHistoryResponse;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripHistoryVM;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleTripHistoryBookAgain extends BaseFragment implements RatingFeedbackListener {
    public boolean isLoaded;
    TextView durationNameTV;
    RecyclerView recyclerView;
    String durationStr;
    /**
     * The observer replaces this list each time the VM publishes one; it starts empty, so an
     * export before any load passes an empty list.
     */
    List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTripList = new ArrayList<>();
    LinearLayout waitingLayout, filterListLayoutButton, noRecordLayout;
    ImageView filter_listImgView;
    NavActivity activity;
    public boolean isOnCurrentScreen;
    /**
     * Entries of R.array.days_list; lastSelected indexes into it, and the entry equal to
     * R.string.date_range switches to the custom range pickers.
     */
    private String[] durationList;
    /**
     * fromDate and toDate hold the custom range as MM/dd/yy for the label; firstDate and lastDate
     * hold the yyyyMMdd bounds sent to the VM, which are reused in the export file name.
     */
    private String fromDate, toDate, firstDate, lastDate;
    /**
     * Shared by both picker listeners and showFromDatePickerDialog, so a new from-picker opens on
     * the last date chosen, or on today before any pick.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    ScheduledTripHistoryVM scheduledTripHistoryVM;
    /**
     * True on a new instance; onViewStateRestored clears it after the first default load so that
     * later restores of this instance do not reload.
     */
    public boolean isRefreshNeed = true;
    /**
     * Index of the period preselected in the duration dialog; it starts at 0 and also decides
     * which naming rule the export uses.
     */
    private int lastSelected = 0;
    public static final String SHARE_PERMISSION_ALERT = "sharePermissionAlert";
    /**
     * Set in onSaveInstanceState and cleared in onViewStateRestored; while it is set, onDestroy
     * keeps isOnCurrentScreen true.
     */
    boolean isRotating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Default label, matching the "30 Days" period that onViewStateRestored loads.
        durationStr = getString(R.string.past) + " " + getContext().getString(R.string.thirty_days);
        return inflater.inflate(R.layout.fragment_schedule_trip_history_book_again, container, false);
    }

    private DatePickerDialog.OnDateSetListener fromDatePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The pick is written into the shared calendar and keeps that calendar's time of day;
            // the to-picker then opens on this date.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", new Locale("en", "US"));
            Log.e("Selected :", "fromDate : " + sdf.format(myCalendar.getTime()));
            fromDate = sdf.format(myCalendar.getTime());
            DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.CustomDatePickerDialogTheme, toDatePicker, myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.setTitle(getString(R.string.select_to_date));
            // A separate calendar carries the from-date as the to-picker's minimum, so the range
            // cannot end before it starts.
            Calendar my_cal = Calendar.getInstance();
            my_cal.set(Calendar.YEAR, year);
            my_cal.set(Calendar.MONTH, monthOfYear);
            my_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dialog.getDatePicker().setMinDate(my_cal.getTimeInMillis());
            // One day in milliseconds is 24*60*60*1000 = 86,400,000, so yesterday is the latest
            // selectable end date.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000));
            dialog.show();
        }


    };

    private DatePickerDialog.OnDateSetListener toDatePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", new Locale("en", "US"));
            Log.e("Selected :", "toDate : " + sdf.format(myCalendar.getTime()));
            toDate = sdf.format(myCalendar.getTime());

            // The label is built from the MM/dd/yy strings: the two dates joined by " To ".
            durationStr = fromDate + " To " + toDate;
            durationNameTV.setText(durationStr);
            // Parsing the two-digit year relies on SimpleDateFormat placing it between 80 years
            // before and 20 years after now.
            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
                Date date = sdf.parse(fromDate);
                firstDate = inputFormat.format(date);

                DateFormat inputFormat1 = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
                Date date1 = sdf.parse(toDate);
                lastDate = inputFormat1.format(date1);

            } catch (ParseException e) {
                // On a ParseException, firstDate and lastDate keep their earlier values, and the
                // request below still goes out with them.
                e.printStackTrace();
            }

            scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NavActivity) getActivity();
        isOnCurrentScreen = true;
        durationList = getResources().getStringArray(R.array.days_list);
        activity.setTxtTitle("History");
        activity.getOptionMenu().setVisibility(View.GONE);
        activity.getSavButton().setVisibility(View.GONE);
        activity.showBackButton(false);
        // ViewModelProviders.of(getActivity()) scopes the VM to the activity, so
        // ScheduledTripHistory gets the same instance in this activity, and it survives
        // configuration changes.
        scheduledTripHistoryVM = ViewModelProviders.of(getActivity()).get(ScheduledTripHistoryVM.class);
        scheduledTripHistoryVM.init(getContext(), this);
        // The export below writes the trips last loaded.
        scheduledTripHistoryVM.getScheduleList().observe(getViewLifecycleOwner(), sceduleTripBeans -> sceduleTripList = sceduleTripBeans);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        recyclerView = getView().findViewById(R.id.recycler_view);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        filterListLayoutButton = getView().findViewById(R.id.filter_listLayout_button);
        // An empty builder yields a VM policy with no detections, and setVmPolicy replaces
        // whatever VM policy was active for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        durationNameTV = getView().findViewById(R.id.durationNameTV);
        durationNameTV.setText(durationStr);
        filter_listImgView = getView().findViewById(R.id.filter_listImgView);
        // Only the icon is hidden; the surrounding layout stays clickable and opens the duration
        // dialog.
        filter_listImgView.setVisibility(View.INVISIBLE);

        filterListLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationDialog();
            }
        });


        // The option menu is hidden above, so this export handler fires only once the menu is
        // shown again.
        activity.getOptionMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both write and read storage permissions must be granted; otherwise the VM shows
                // a permission alert instead of exporting.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en", "US"));
                    String date = sdf.format(Calendar.getInstance().getTimeInMillis());
                    // Names follow the period. A date range gives firstDate + "to" + lastDate +
                    // "_" + timestamp. A preset gives the label without whitespace, so a label
                    // "Past 7 Days" becomes "past7days_" plus the yyyyMMdd_HHmmss timestamp after
                    // the lowercasing below.
                    String fileName = "";
                    if (durationList[lastSelected].equalsIgnoreCase(getString(R.string.date_range))) {
                        fileName = firstDate + "to" + lastDate + "_" + date;

                        Log.e("fileName", ": " + fileName);
                    } else {
                        fileName = durationStr.replaceAll("\\s", "") + "_" + date;
                        Log.e("fileName", ": " + fileName);
                    }

                    try {
                        scheduledTripHistoryVM.exportEmailInCSV(fileName.toLowerCase(), sceduleTripList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    scheduledTripHistoryVM.showAlert("Please allow to access file storage permission on your device.", "Permission Alert", SHARE_PERMISSION_ALERT);
                }
            }
        });



    }

    /**
     * Asks for both storage permissions on API 23 and later, and only when
     * Settings.System.canWrite reports no write-settings access. Request code 2909 ties this
     * request to onRequestPermissionsResult, and any exception is only logged.
     */
    public void Permission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, 2909);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2909) {
            try {
                // Only the first result is checked, and it is only logged; nothing is retried, so
                // the user has to start the export again. The catch also absorbs an empty result
                // array, which the platform delivers when the request is interrupted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", "Granted");
                } else {
                    Log.d("Permission", "Denied");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTxtTitle(getContext().getString(R.string.history));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause; it is public and is never set to true in this class.
        isLoaded = false;
    }

    private void showDurationDialog() {
        // Preselects index 1 when the label equals this literal, as the default label does when
        // the resources render it in English; otherwise the last choice stays preselected.
        if (durationStr.equals("Past 30 Days")) {
            lastSelected = 1;
        }

        activity.CreateAlertDialogWithRadioButtonGroup(getContext(), durationList, getString(R.string.select_duration), lastSelected, new Dialog.OnCreateAlertDialogWithRadioButtonGroupListner() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.e("Selected :", "id : " + id);
                dialog.dismiss();
                // Negative ids are ignored, leaving the period and the label unchanged.
                if (id >= 0) {

                    // lastSelected changes before the range is picked. If the pickers are
                    // cancelled, the date-range entry stays selected while firstDate and lastDate
                    // still hold the previous period.
                    lastSelected = id;
                    if (durationList[id].equalsIgnoreCase(getString(R.string.date_range))) {
                        showFromDatePickerDialog();
                    } else {
                        durationStr = getString(R.string.past) + " " + durationList[id];
                        durationNameTV.setText(durationStr);

                        // For presets the VM derives both bounds from the chosen entry, so the
                        // label and the request stay in step.
                        firstDate = scheduledTripHistoryVM.getFirstDate(durationList[id]);
                        lastDate = scheduledTripHistoryVM.getLastDate();
                        scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);
                    }
                }


            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are dropped before the request code is checked.
        if (data == null) return;

        if (ScheduledTripHistoryBookAgainAdapter.SCHEDULED_TRIP_HISTORY_RATING == requestCode) {
            int pos = data.getIntExtra("pos", -1);
            String feedback = data.getStringExtra("feedback");
            String rating = data.getStringExtra("rating");

            if (pos != -1) {

                try {
                    Double rateVal = Double.parseDouble(rating);
                } catch (Exception e) {

                }
            }

        }
    }

    private void showFromDatePickerDialog() {
        DatePickerDialog datepickerDialog = new DatePickerDialog(getContext(), R.style.CustomDatePickerDialogTheme, fromDatePicker, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datepickerDialog.setTitle(getString(R.string.select_from_date));
        // The latest from-date is yesterday and no earliest date is set; the to-picker then limits
        // the end of the range.
        datepickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000));
        datepickerDialog.show();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("TOM", "Schedule trip onViewStateRestored");
        isRotating = false;
        // Loads the default 30-day period on a fresh start. When the bundle carries saveState from
        // onSaveInstanceState, the reload is skipped, since the activity-scoped VM outlives the
        // recreated fragment.
        if (isRefreshNeed &&
                !(savedInstanceState != null && savedInstanceState.getBoolean("saveState", false))) {
            firstDate = scheduledTripHistoryVM.getFirstDate("30 Days");
            lastDate = scheduledTripHistoryVM.getLastDate();
            scheduledTripHistoryVM.proccedToGetScheduledTripsHistory(firstDate, lastDate);
            isRefreshNeed = false;
            Log.d("TOM", "Schedule trip onViewStateRestored with savedInstanceState==null");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TOM", "Schedule trip onSaveInstanceState");
        isRotating = true;
        // This flag lets the recreated instance tell a restore from a fresh start.
        outState.putBoolean("saveState", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TOM", " Schedule trip onDestory");
        // After a save the fragment counts as still on screen, so isOnCurrentScreen stays true
        // across recreation.
        if (!isRotating) {
            isOnCurrentScreen = false;
        }

    }

    /**
     * Shows a VM message as HTML under the custom alert_title header, in a dialog that only its Ok
     * button closes.
     */
    @Override
    public void onRatingMessageReceive(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_title, null, false);
        TextView title = view.findViewById(R.id.title_txt);
        title.setText("Message");
        builder.setCustomTitle(view);
        builder.setMessage(Html.fromHtml(msg));
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
