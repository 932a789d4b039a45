/*
 * Screen for requesting a new trip from a booking, showing the pick-up and destination text and
 * letting the user pick a date and either a pick-up or a drop-off time. onCreate reads intent
 * extras and four stored booking parameters, opens the date picker at once, and wires the time
 * pickers, note dialogs and request button. Chosen values go through NewTripVM LiveData, whose
 * observers write them back into the text fields. The request button turns the shown time into
 * seconds since midnight and hands it to proccedToSaveTripCopy. A connectivity receiver is
 * registered in onCreate and released in onDestroy.
 */
package com.aldaren.mytransitmanager;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.aldaren.mytransitmanager.adapters.DropoffLocationAdapter;
import com.aldaren.mytransitmanager.adapters.PickupLocationAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.DropoffLocation;
import com.aldaren.mytransitmanager.model.PickupLocation;
import com.aldaren.mytransitmanager.model.response.SaveTripCopyResponse;
import com.aldaren.mytransitmanager.receivers.MyBroadcastReceiver;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.viewModel.NewTripVM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Most fields are filled in onCreate from intent extras and SharedPrefManager and are then read by
 * the anonymous listeners, so onCreate must run its setup before any picker or button is used.
 */
public class NewTripActivity extends BaseActivity {

    int requestTimeYear;
    int requestTimeMonth;
    int requestTimeDay;
    int requestTimeHour;
    int requestTimeMinute;
    /**
     * Pick-up time field, visible only in pick-up mode; its text must begin with a two-digit hh:mm
     * because the request button reads the first five characters.
     */
    EditText et_pick_me_up_at;
    int appointmentTimeYear;
    int appointmentTimeMonth;
    int appointmentTimeDay;
    int appointmentTimeHour;
    int appointmentTimeMinute;
    /**
     * Drop-off time field, hidden until drop-off mode is chosen; read by the request button the
     * same way as the pick-up field.
     */
    EditText et_drop_me_off_at;
    /**
     * Parsed results of the last compareDates call.
     */
    Date date_server_time, date_book_now_time;
    HashSet<PickupLocation> pickupLocationsSet = new HashSet<>();
    HashSet<DropoffLocation> dropoffLocationSet = new HashSet<>();
    MyBroadcastReceiver myBroadCastReceiver = new MyBroadcastReceiver();


    /**
     * Shared by both time pickers: after a choice these hold the 12-hour hour and the minute, and
     * the minute also seeds the next picker that opens.
     */
    int requestTimeSelectedYear;
    int requestTimeSelectedMonth;
    int requestTimeSelectedDay;
    int requestTimeSelectedHour;
    int requestTimeSelectedMinute;

    /**
     * Filled by the date picker; the month here is 1-based.
     */
    int appointmentTimeSelectedYear;
    int appointmentTimeSelectedMonth;
    int appointmentTimeSelectedDay;
    int appointmentTimeSelectedHour;
    int appointmentTimeSelectedMinute;

    /**
     * Set by both pickers to "AM" or "PM" from the chosen 24-hour hour, then copied into
     * pickup_AM_PM.
     */
    String AM_PM;

    SaveTripCopyResponse.GetSaveTripCopyResponseBean saveTripCopy;
    TextView pickup_address, destination_address, et_date;
    protected Context context;
    Button requestNewTripButton, cancelPopup;
    TextView date_error, select_time_error, drop_off_time_error, pick_up_time_error;
    LinearLayout linearLayout;
    RadioGroup time_radio_group;
    RadioButton radio_pick_me_up, radio_drop_me_off;
    ImageButton img_pick_up_note, img_drop_off_note;

    /**
     * Starts as "PM" and becomes the localized AM string in onCreate when the first parameter's
     * hour is below 12.
     */
    String early_am_pm = "PM";
    /**
     * 24-hour hour used as the starting hour of both time pickers; 0 tells the pick-up listener to
     * rebuild it from the field text.
     */
    int new_hr = 00;
    int new_drop_off_hr = 00;

    /**
     * Snapshot taken by getTripData just before a save is requested.
     */
    String newTripDate, newTripPickUpNotes, newTripDropOffNotes;

    /**
     * Stored booking parameters: first is a seconds-since-midnight cutoff, second a day count for
     * the latest date, third and fourth "from,to" windows in seconds for pick-up and drop-off.
     */
    String book_now_first_param, book_now_second_param, book_now_third_param, book_now_fourth_param;

    /**
     * final_str_first_param_time is the first parameter as "HH:mm"; server_time is the stored
     * server time compared against it.
     */
    String final_str_first_param_time, server_time;

    DropoffLocationAdapter dropoffLocationAdapter;
    PickupLocationAdapter pickupLocationAdapter;

    /**
     * Taken from the intent extras and passed unchanged to the save call.
     */
    String bookingId = "";

    public static final String inputFormat = "HH:mm";

    /**
     * Used only by parseDate, so both compared times must be 24-hour "HH:mm" text.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);

    LoginRepo loginRepo;

    /**
     * Stays null until installListener runs; the null check there prevents a second registration
     * and onDestroy unregisters only when it was set.
     */
    BroadcastReceiver broadcastReceiver;

    String string_pickup_hour, string_pickup_minute;
    /**
     * pickUpWindow parsed as a time; also read when the pick-up picker rebuilds its 24-hour hour.
     */
    Date pick_me_up_hour;
    /**
     * Range texts built inside the pickers and shown in their error messages.
     */
    String pickup_time_range_from, pickup_time_range_to, dropoff_time_range_from, dropoff_time_range_to;
    String pickup_AM_PM, dropOff_AM_PM;

    NewTripVM newTripVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip);
        context = this;
        // ViewModelProviders keeps the same NewTripVM across configuration changes; init gives it
        // the context it needs.
        newTripVM = ViewModelProviders.of(this).get(NewTripVM.class);
        newTripVM.init(context);
        loginRepo = LoginRepo.getInstance();
        Log.d("New_Trip_Data", "PatronID: " + loginRepo.getPatronId());

        et_pick_me_up_at = findViewById(R.id.et_pick_me_up_at);
        et_drop_me_off_at = findViewById(R.id.drop_me_off_time);

        pickup_address = findViewById(R.id.pickup_address);
        destination_address = findViewById(R.id.destination_address);
        et_date = findViewById(R.id.trip_date);
        img_pick_up_note = findViewById(R.id.pick_up_note);
        img_drop_off_note = findViewById(R.id.drop_off_note);
        pick_up_time_error = findViewById(R.id.pick_up_time_error);
        // All error labels start hidden and only appear after a failed check.
        pick_up_time_error.setVisibility(View.GONE);
        drop_off_time_error = findViewById(R.id.drop_off_time_error);
        drop_off_time_error.setVisibility(View.GONE);
        date_error = findViewById(R.id.date_error);
        date_error.setVisibility(View.GONE);
        select_time_error = findViewById(R.id.select_time_error);
        time_radio_group = findViewById(R.id.radio_time_group);
        radio_pick_me_up = findViewById(R.id.pick_up_radio_btn);
        radio_drop_me_off = findViewById(R.id.drop_off_radio_btn);
        // The drop-off field starts hidden and empty, so the screen opens in pick-up mode.
        et_drop_me_off_at.setVisibility(View.GONE);
        et_drop_me_off_at.setText("");

        // Switching mode hides all three error labels, shows one time field and clears the other,
        // so a hidden field never keeps an old value.
        time_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radio_pick_me_up.isChecked()){
                    drop_off_time_error.setVisibility(View.GONE);
                    pick_up_time_error.setVisibility(View.GONE);
                    select_time_error.setVisibility(View.GONE);
                    et_drop_me_off_at.setVisibility(View.GONE);
                    et_pick_me_up_at.setVisibility(View.VISIBLE);
                    et_drop_me_off_at.setText("");
                }
                if (radio_drop_me_off.isChecked()){
                    drop_off_time_error.setVisibility(View.GONE);
                    pick_up_time_error.setVisibility(View.GONE);
                    select_time_error.setVisibility(View.GONE);
                    et_drop_me_off_at.setVisibility(View.VISIBLE);
                    et_pick_me_up_at.setVisibility(View.GONE);
                    et_pick_me_up_at.setText("");
                }
            }
        });

        // The connectivity receiver is installed before the extras are read.
        installListener();
        // The extras bundle must be present; both place texts are also saved as temporary booking
        // values in SharedPrefManager.
        String pickUpTxt = getIntent().getExtras().getString("pickUpTxt");
        new SharedPrefManager(this).setTempPickUpForBooking(pickUpTxt);
        String destinationTxt = getIntent().getExtras().getString("destinaionTxt");
        new SharedPrefManager(this).setTempDropOffForBooking(destinationTxt);
        // Expected in 24-hour "HH:mm" form, as parsed further down.
        String pickUpWindow = getIntent().getExtras().getString("pickUpWindow");
        bookingId = getIntent().getExtras().getString("bookingId");

        // All four booking parameters are read from SharedPrefManager; the split and parse calls
        // below assume they hold numbers.
        book_now_first_param = new SharedPrefManager(context).getBookNowFirstParam();
        book_now_second_param = new SharedPrefManager(context).getBookNowSecondParam();

        book_now_third_param = new SharedPrefManager(context).getBookNowThirdParam();
        book_now_fourth_param = new SharedPrefManager(context).getBookNowFourthParam();

        // Third param holds the allowed pick-up window as "fromSeconds,toSeconds"
        String[] split = book_now_third_param.split(",");
        // Seconds are turned into hours and minutes; for "21600,64800" the pick-up side is 6:00
        // and the appointment side is 18:00.
        int pickup_minutes = (Integer.parseInt(split[0]) / 60) % 60;
        int pickup_hour = (Integer.parseInt(split[0]) / 60) / 60;

        int appointment_minutes = (Integer.parseInt(split[1]) / 60) % 60;
        int appointment_hour = (Integer.parseInt(split[1]) / 60) / 60;

        int pick_min, pick_hr;
        // The cutoff in seconds becomes zero-padded "HH:mm"; 37800 gives 630 minutes, so minute
        // 30, hour 10, and the text "10:30".
        pick_min = (Integer.parseInt(book_now_first_param) / 60) % 60;
        pick_hr = (Integer.parseInt(book_now_first_param) / 60) / 60;
        String st_pickupHr;
        String st_pickupMin;
        if (pick_min < 10) {
            st_pickupMin = "0" + Integer.toString(pick_min);
        } else {
            st_pickupMin = Integer.toString(pick_min);
        }
        if (pick_hr < 10) {
            st_pickupHr = "0" + Integer.toString(pick_hr);
        } else {
            st_pickupHr = Integer.toString(pick_hr);
        }
        server_time = new SharedPrefManager(context).getTempServerTime();
        final_str_first_param_time = st_pickupHr + ":" + st_pickupMin;
        // When the server time is not after the cutoff, the earliest date is one day ahead,
        // otherwise two; with cutoff "10:30", a server time of "09:15" gives 1 and "11:00" gives
        // 2. A second parameter that is not a number throws, is caught, and no calendar opens.
        if (compareDates(server_time, final_str_first_param_time)) {
            try {
                ShowCalender(1, Integer.parseInt(book_now_second_param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ShowCalender(2, Integer.parseInt(book_now_second_param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the first parameter's hour decides this marker.
        if (pick_hr < 12) {
            early_am_pm = context.getResources().getString(R.string.am);
        }

        pickup_address.setText(pickUpTxt);
        destination_address.setText(destinationTxt);

        // The pick-up window text is shown first, then parsed for the starting minute and 12-hour
        // hour; "14:05" gives hour text "02" and minute 5. On a parse failure these fields keep
        // their defaults.
        et_pick_me_up_at.setText(pickUpWindow);
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("HH:mm");
            pick_me_up_hour = sdf.parse(pickUpWindow);
            string_pickup_hour = new SimpleDateFormat("hh").format(pick_me_up_hour);
            string_pickup_minute = new SimpleDateFormat("mm").format(pick_me_up_hour);
            requestTimeSelectedHour = Integer.parseInt(string_pickup_hour);
            requestTimeSelectedMinute = Integer.parseInt(string_pickup_minute);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelPopup = findViewById(R.id.cancel_popup);
        requestNewTripButton = findViewById(R.id.request_new_trip_button);

        linearLayout = findViewById(R.id.ll);
        // A touch outside the window does not finish the activity; only Cancel or a completed
        // request closes it.
        setFinishOnTouchOutside(false);

        // The note icon is tinted as set when a stored note exists and as empty otherwise; both
        // stored notes must be non-null strings.
        if (new SharedPrefManager(context).getPickUpNote().equals("")) {
            img_pick_up_note.setColorFilter(context.getResources().getColor(R.color.notes_color));
        } else {
            img_pick_up_note.setColorFilter(context.getResources().getColor(R.color.linkColor));
        }
        if (new SharedPrefManager(context).getDropOffNote().equals("")) {
            img_drop_off_note.setColorFilter(context.getResources().getColor(R.color.notes_color));
        } else {
            img_drop_off_note.setColorFilter(context.getResources().getColor(R.color.linkColor));
        }

        img_pick_up_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickUpNotesDialog();
            }
        });
        img_drop_off_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropOffNotesDialog();
            }
        });

        try{
            // Only setting the listener is inside the try; exceptions thrown later on a click are
            // not caught here.
            et_pick_me_up_at.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pick_up_time_error.setVisibility(View.GONE);
                    select_time_error.setVisibility(View.GONE);
                    // Choosing a pick-up time clears the drop-off text, which the request button
                    // requires for a pick-up save.
                    et_drop_me_off_at.setText("");
                    if (!(et_pick_me_up_at.getText().toString().isEmpty())) {
                        et_pick_me_up_at.setError(null);
                    }

                    // A new_hr of 0 means no hour has been picked yet. So the 24-hour value is
                    // rebuilt from the 12-hour string_pickup_hour. Text containing 'A' or 'a'
                    // keeps the hour (12 AM is 0), text containing 'P' or 'p' adds 12 (12 PM is
                    // 12), and text with neither is already 24-hour, so "14:05" opens at 14.
                    if (new_hr == 0) {

                        String time = et_pick_me_up_at.getText().toString();
                        if (time.contains("A") || time.contains("a")) {

                            new_hr = Integer.parseInt(string_pickup_hour) % 12;
                        } else if (time.contains("P") || time.contains("p")) {
                            new_hr = Integer.parseInt(string_pickup_hour) % 12 + 12;
                        } else {
                            new_hr = Integer.parseInt(new SimpleDateFormat("HH").format(pick_me_up_hour));
                        }

                    }
                    // The picker runs in 12-hour mode and opens at new_hr and the last chosen
                    // minute.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(final TimePicker timePicker, int hours, int minutes) {

                            final Calendar c = Calendar.getInstance();
                            final Calendar new_c = Calendar.getInstance();

                            c.set(Calendar.HOUR_OF_DAY, hours);
                            c.set(Calendar.MINUTE, minutes);
                            // The chosen hour and minute are already in hours and minutes, so
                            // resetting the spinner to the current hour does not change this
                            // choice.
                            timePicker.setCurrentHour(new_c.get(Calendar.HOUR_OF_DAY));

                            // The raw choice is stored first and converted to 12-hour form further
                            // down; new_hr keeps the 24-hour hour for the next opening.
                            requestTimeSelectedHour = hours;
                            requestTimeSelectedMinute = minutes;
                            new_hr = hours;
                            int seconds_hour;
                            // Seconds since midnight for the window check; 14:30 gives 14*3600 +
                            // 30*60 = 52200.
                            seconds_hour = (new_hr * 60 * 60) + (requestTimeSelectedMinute * 60);

                            // The pick-up window is re-read on every choice so the error text
                            // always matches the stored parameter.
                            String[] split = book_now_third_param.split(",");
                            int pickup_minutes = (Integer.parseInt(split[0]) / 60) % 60;
                            int pickup_hour = (Integer.parseInt(split[0]) / 60) / 60;
                            String st_pickupHr;
                            String st_pickupMin;
                            if (pickup_minutes < 10) {
                                st_pickupMin = "0" + Integer.toString(pickup_minutes);
                            } else {
                                st_pickupMin = Integer.toString(pickup_minutes);
                            }
                            if (pickup_hour < 10) {
                                st_pickupHr = "0" + Integer.toString(pickup_hour);
                            } else {
                                st_pickupHr = Integer.toString(pickup_hour);
                            }

                            String from_am_pm = "";
                            // The start of the range keeps its 24-hour hour and only gains a
                            // marker; 21600 shows "06:00" plus AM, and 50400 shows "14:00" plus
                            // PM.
                            if (pickup_hour < 12) {
                                from_am_pm = context.getResources().getString(R.string.am);
                            } else {
                                from_am_pm = context.getResources().getString(R.string.pm);
                            }

                            pickup_time_range_from = st_pickupHr + ":" + st_pickupMin + from_am_pm;


                            int appointment_minutes = (Integer.parseInt(split[1]) / 60) % 60;
                            int appointment_hour = (Integer.parseInt(split[1]) / 60) / 60;
                            String st_appointmentHr;
                            String st_appointmentMin;
                            if (appointment_minutes < 10) {
                                st_appointmentMin = "0" + Integer.toString(appointment_minutes);
                            } else {
                                st_appointmentMin = Integer.toString(appointment_minutes);
                            }
                            if (appointment_hour < 10) {
                                st_appointmentHr = "0" + Integer.toString(appointment_hour);
                            } else {
                                st_appointmentHr = Integer.toString(appointment_hour);
                            }
                            // The end of the range is shown in 12-hour form without padding; 64800
                            // gives hour 18, shown as "6:00" plus PM.
                            if(appointment_hour > 12){
                                st_appointmentHr = String.valueOf(appointment_hour - 12);
                            }


                            // Midnight at either end of the day, 0 or 86400 seconds, shows as hour
                            // 12; 86400 gives hour 24 and so takes the PM marker.
                            if(appointment_hour == 0 || appointment_hour ==24){
                                st_appointmentHr = String.valueOf(12);
                            }
                            String to_am_pm = "";
                            if (appointment_hour < 12) {
                                to_am_pm = context.getResources().getString(R.string.am);
                            } else {
                                to_am_pm = context.getResources().getString(R.string.pm);
                            }

                            pickup_time_range_to = st_appointmentHr + ":" + st_appointmentMin + to_am_pm;



                            // 12-hour conversion for the display text: 15 becomes 3, 0 becomes 12,
                            // and 12 stays 12.
                            if (hours > 12) {

                                requestTimeSelectedHour = hours - 12;
                            }
                            if(hours ==0 || hours==24){
                                requestTimeSelectedHour = 12;
                            }
                            if(minutes == 0){
                                requestTimeSelectedMinute = 0;
                            }
                            if (hours < 12) {

                                AM_PM = "AM";
                            } else {

                                AM_PM = "PM";
                            }


                            // The window check includes both ends; with "21600,64800", 18:00
                            // (64800) passes and 18:01 (64860) fails.
                            if (seconds_hour >= Integer.parseInt(split[0]) && seconds_hour <= Integer.parseInt(split[1])) {
                                if(hours == 0 ){
                                    // Midnight is written with an explicit 12; the two-digit
                                    // padding gives the request button its five-character "hh:mm"
                                    // prefix.
                                    String requestTimeSelectedTimeString = String.format("%02d:%02d %s",
                                            12,
                                            requestTimeSelectedMinute,
                                            (hours < 12 ? getResources().getString(R.string.am) : getResources().getString(R.string.pm)));

                                    pickup_AM_PM = AM_PM;
                                    // The formatted time reaches the field through the LiveData
                                    // observer rather than being set here.
                                    newTripVM.setsRequestTime(requestTimeSelectedTimeString);
                                }else {
                                    String requestTimeSelectedTimeString = String.format("%02d:%02d %s",
                                            requestTimeSelectedHour,
                                            requestTimeSelectedMinute,
                                            (hours < 12 ? getResources().getString(R.string.am) : getResources().getString(R.string.pm)));
                                    newTripVM.setsRequestTime(requestTimeSelectedTimeString);
                                    pickup_AM_PM = AM_PM;
                                }
                            } else {
                                // A rejected time shows the allowed range and clears the field, so
                                // the request button reports a missing time.
                                pick_up_time_error.setVisibility(View.VISIBLE);
                                pick_up_time_error.setText(context.getResources().getString(R.string.invalid_pick_up_time_error) + " " + pickup_time_range_from + " - " + pickup_time_range_to);
                                et_pick_me_up_at.setText("");
                            }
                        }

                    }

                        , new_hr, requestTimeSelectedMinute, false);
                    timePickerDialog.setInverseBackgroundForced(false);
                    timePickerDialog.show();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reopening the date picker repeats the same cutoff test as onCreate with the same stored
        // server time.
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_error.setVisibility(View.GONE);
                if (compareDates(server_time, final_str_first_param_time)) {
                    try {
                        ShowCalender(1, Integer.parseInt(book_now_second_param));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ShowCalender(2, Integer.parseInt(book_now_second_param));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The drop-off picker does not rebuild new_hr, so it opens at whatever hour either picker
        // last left there, or midnight on first use.
        et_drop_me_off_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drop_off_time_error.setVisibility(View.GONE);
                select_time_error.setVisibility(View.GONE);

                if (!(et_drop_me_off_at.getText().toString().isEmpty())) {
                    et_drop_me_off_at.setError(null);
                }

                TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(final TimePicker timePicker, int hours, int minutes) {

                        final Calendar c = Calendar.getInstance();
                        final Calendar new_c = Calendar.getInstance();

                        c.set(Calendar.HOUR_OF_DAY, hours);
                        c.set(Calendar.MINUTE, minutes);
                        timePicker.setCurrentHour(new_c.get(Calendar.HOUR_OF_DAY));

                        // The same shared fields as the pick-up picker are overwritten here, so
                        // the two pickers affect each other's starting time.
                        requestTimeSelectedHour = hours;
                        requestTimeSelectedMinute = minutes;
                        new_hr = hours;

                        int seconds_hour;
                        // Same seconds-since-midnight form as the window values; 9:15 gives 33300.
                        seconds_hour = (new_hr * 60 * 60) + (requestTimeSelectedMinute * 60);

                        // Fourth param holds the allowed drop-off window as "fromSeconds,toSeconds"
                        String[] split = book_now_fourth_param.split(",");

                        int from_minutes = (Integer.parseInt(split[0]) / 60) % 60;
                        int from_hour = (Integer.parseInt(split[0]) / 60) / 60;

                        String st_fromHr;
                        String st_fromMin;

                        if (from_minutes < 10) {
                            st_fromMin = "0" + Integer.toString(from_minutes);
                        } else {
                            st_fromMin = Integer.toString(from_minutes);
                        }
                        if (from_hour < 10) {
                            st_fromHr = "0" + Integer.toString(from_hour);
                        } else {
                            st_fromHr = Integer.toString(from_hour);
                        }

                        String from_am_pm = "";
                        // As in the pick-up picker, the start of the range keeps its 24-hour hour
                        // and padding and only gains a marker.
                        if (from_hour < 12) {
                            from_am_pm = context.getResources().getString(R.string.am);
                        } else {
                            from_am_pm = context.getResources().getString(R.string.pm);
                        }

                        dropoff_time_range_from = st_fromHr + ":" + st_fromMin + from_am_pm;

                        int to_minutes = (Integer.parseInt(split[1]) / 60) % 60;
                        int to_hour = (Integer.parseInt(split[1]) / 60) / 60;
                        String st_toHr;
                        String st_toMin;
                        if (to_minutes < 10) {
                            st_toMin = "0" + Integer.toString(to_minutes);
                        } else {
                            st_toMin = Integer.toString(to_minutes);
                        }
                        if (to_hour < 10) {
                            st_toHr = "0" + Integer.toString(to_hour);
                        } else {
                            st_toHr = Integer.toString(to_hour);
                        }
                        // The end of the range gets 12-hour form; hour 0 or 24 shows as 12.
                        if(to_hour > 12){
                            st_toHr = String.valueOf(to_hour - 12);
                        }
                        if (to_hour == 0 || to_hour == 24){
                            st_toHr = String.valueOf(12);
                        }
                        String to_am_pm = "";
                        if (to_hour < 12) {
                            to_am_pm = context.getResources().getString(R.string.am);
                        } else {
                            to_am_pm = context.getResources().getString(R.string.pm);
                        }

                        dropoff_time_range_to = st_toHr + ":" + st_toMin + to_am_pm;

                        // Same 12-hour conversion for display as in the pick-up picker.
                        if (hours > 12) {

                            requestTimeSelectedHour = hours - 12;
                        }

                        if(hours == 0 || hours ==24){
                            requestTimeSelectedHour = 12;
                        }

                        if(minutes == 0){
                            requestTimeSelectedMinute = 0;
                        }
                        if (hours < 12) {

                            AM_PM = "AM";
                        } else {

                            AM_PM = "PM";
                        }
                        // Inclusive window check against the drop-off window; a time that passes
                        // goes to the view model as the appointment time.
                        if (seconds_hour >= Integer.parseInt(split[0]) && seconds_hour <= Integer.parseInt(split[1])) {
                            if(hours == 0){
                                String appointmentTimeSelectedTimeString = String.format("%02d:%02d %s",
                                        12,
                                        requestTimeSelectedMinute,
                                        (hours < 12 ? getResources().getString(R.string.am) : getResources().getString(R.string.pm)));

                                pickup_AM_PM = AM_PM;
                                newTripVM.setsAppointmentTime(appointmentTimeSelectedTimeString);
                            }else {
                                String appointmentTimeSelectedTimeString = String.format("%02d:%02d %s",
                                        requestTimeSelectedHour,
                                        requestTimeSelectedMinute,
                                        hours < 12 ? getResources().getString(R.string.am) : getResources().getString(R.string.pm));
                                newTripVM.setsAppointmentTime(appointmentTimeSelectedTimeString);
                                pickup_AM_PM = AM_PM;
                            }
                        } else {
                            // A rejected time shows the allowed range and clears the drop-off
                            // field.
                            drop_off_time_error.setVisibility(View.VISIBLE);
                            drop_off_time_error.setText(context.getResources().getString(R.string.invalid_pick_up_time_error) + " " + dropoff_time_range_from + " - " + dropoff_time_range_to);
                            et_drop_me_off_at.setText("");
                        }


                    }
                }, new_hr, requestTimeSelectedMinute, false);
                timePickerDialog.setInverseBackgroundForced(false);
                timePickerDialog.show();
            }
        });


        // Both stored notes are cleared before leaving, so they do not carry into the next trip
        // request.
        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharedPrefManager(context).setPickUpNote("");
                new SharedPrefManager(context).setDropOffNote("");
                finish();
            }
        });
        requestNewTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without a date only the message shows; nothing is sent.
                if (et_date.getText().toString().equals("") || et_date.getText().toString().isEmpty()) {
                    date_error.setText(getResources().getString(R.string.date_error));
                    date_error.setVisibility(View.VISIBLE);
                    return;
                }

                // Exactly one mode branch runs; an empty time field shows the select-time message
                // instead of saving.
                if (radio_pick_me_up.isChecked()) {
                    if (et_pick_me_up_at.getText().toString().equals("") || et_pick_me_up_at.getText().toString().isEmpty()) {
                        pick_up_time_error.setVisibility(View.GONE);
                        select_time_error.setVisibility(View.VISIBLE);
                    } else {
                        // Date and notes are captured at submit time, so edits made after opening
                        // the screen are included.
                        getTripData();
                        String pickMeUpTime = et_pick_me_up_at.getText().toString();
                        // The first five characters are taken as "hh:mm"; for "03:45 PM" that is
                        // "03:45".
                        String timePickMeUp = et_pick_me_up_at.getText().toString().substring(0, 5);
                        String[] time_split = timePickMeUp.split(":");
                        int time_hour;
                        int time_minute;
                        // Convert the displayed 12-hour time to a 24-hour value
                        if(pickMeUpTime.contains("PM") || pickMeUpTime.contains("pm") || pickMeUpTime.contains("p. m.")) {
                            if(Integer.parseInt(time_split[0]) == 12){
                                time_hour = Integer.parseInt(time_split[0]);
                                time_minute = Integer.parseInt(time_split[1]);
                            }else{
                                time_hour = Integer.parseInt(time_split[0]) + 12;
                                time_minute = Integer.parseInt(time_split[1]);
                            }
                        }else {
                            // 12 AM is midnight, hour 0.
                            time_hour = Integer.parseInt(time_split[0]) % 12;
                            time_minute = Integer.parseInt(time_split[1]);
                        }

                        // Seconds since midnight: 15:45 gives 54000 + 2700 = 56700, and "12:10 AM"
                        // gives 600.
                        long time_in_hours = time_hour * 3600L;
                        long time_in_mins = time_minute * 60L;

                        long final_time_in_seconds = time_in_hours + time_in_mins;
                        // The save runs only while the drop-off field is empty; -1L marks the
                        // drop-off time as absent.
                        if ((et_drop_me_off_at.getText().toString().isEmpty()) || (et_drop_me_off_at.getText().toString().equals(""))) {
                            newTripVM.proccedToSaveTripCopy(final_time_in_seconds, -1L, bookingId, newTripDate, newTripPickUpNotes, newTripDropOffNotes);
                        }
                    }

                } else if (radio_drop_me_off.isChecked()) {
                    // Drop-off mode uses the same parsing; -1L marks the pick-up time as absent.
                    if (et_drop_me_off_at.getText().toString().isEmpty() || et_drop_me_off_at.getText().toString().equals("")) {
                        drop_off_time_error.setVisibility(View.GONE);
                        select_time_error.setVisibility(View.VISIBLE);
                    } else {
                        getTripData();
                        String dropOffTime = et_drop_me_off_at.getText().toString();
                        String dropOffTime1 = et_drop_me_off_at.getText().toString().substring(0, 5);
                        String[] drop_off = dropOffTime1.split(":");
                        int drop_off_hour;
                        int drop_off_minutes;
                        // "07:20 PM" gives hour 19; any text without a PM spelling takes hour
                        // modulo 12, so "12:05 AM" becomes 0.
                        if(dropOffTime.contains("PM") || dropOffTime.contains("pm") || dropOffTime.contains("p. m.")) {
                            if(Integer.parseInt(drop_off[0]) == 12){
                                drop_off_hour = Integer.parseInt(drop_off[0]);
                                drop_off_minutes = Integer.parseInt(drop_off[1]);
                            }else{
                                drop_off_hour = Integer.parseInt(drop_off[0]) + 12;
                                drop_off_minutes = Integer.parseInt(drop_off[1]);
                            }
                        }else {
                            drop_off_hour = Integer.parseInt(drop_off[0]) % 12;
                            drop_off_minutes = Integer.parseInt(drop_off[1]);
                        }

                        long drop_off_in_hours = drop_off_hour * 3600L;
                        long drop_off_in_mins = drop_off_minutes * 60L;

                        // 19:20 gives 68400 + 1200 = 69600 seconds.
                        long drop_off_in_seconds = drop_off_in_hours + drop_off_in_mins;
                        newTripVM.proccedToSaveTripCopy(-1L, drop_off_in_seconds, bookingId, newTripDate, newTripPickUpNotes, newTripDropOffNotes);
                    }
                }
            }
        });
        // Observers are attached last, after all fields and listeners exist.
        livedataObservers();
    }

    /**
     * Reads the date text and both stored notes into the fields passed to the save call.
     */
    private void getTripData() {
        newTripDate = et_date.getText().toString();
        newTripPickUpNotes = new SharedPrefManager(context).getPickUpNote();
        newTripDropOffNotes = new SharedPrefManager(context).getDropOffNote();
    }


    /**
     * Edits the drop-off note in an alert dialog; the note lives in SharedPrefManager, where
     * getTripData reads it on submit.
     */
    private void dropOffNotesDialog() {
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme));
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent because the dialog becomes its container through setView.
            @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.notes_dialog_box, null);
            TextView notesTitle = alertLayout.findViewById(R.id.notes_title);
            final EditText txt_inputText = alertLayout.findViewById(R.id.txt_input);
            notesTitle.setText(context.getResources().getString(R.string.drop_off_notes));
                // An existing note is preloaded so the user edits it rather than retyping it.
                if (!new SharedPrefManager(context).getDropOffNote().equals("")) {
                    txt_inputText.setText(new SharedPrefManager(context).getDropOffNote());
                }
                txt_inputText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so it appears for the focused input.
                imgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.SHOW_IMPLICIT);


            final TextView tv_errorMessage = alertLayout.findViewById(R.id.tv_error);
            final AppCompatButton btn_Cancel = alertLayout.findViewById(R.id.cancel_note);
            final AppCompatButton btn_Yes = alertLayout.findViewById(R.id.btn_ok_note);
            alertDialogBuilder.setView(alertLayout);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // A touch outside does not dismiss; the Cancel and OK buttons are the intended exits.
            alertDialog.setCanceledOnTouchOutside(false);

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Cancel only hides the keyboard and closes; the stored note and icon tint
                    // stay as they were.
                    inputManager.hideSoftInputFromWindow(txt_inputText.getWindowToken(), 0);

                    alertDialog.dismiss();
                }
            });

            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String notes = txt_inputText.getText().toString();

                    // Saving empty text clears the stored note and returns the icon to its no-note
                    // tint.
                    if (notes.isEmpty()) {
                        new SharedPrefManager(context).setDropOffNote("");
                        img_drop_off_note.setColorFilter(context.getResources().getColor(R.color.notes_color));
                        alertDialog.dismiss();
                    } else {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(txt_inputText.getWindowToken(), 0);

                        // Non-empty text replaces the stored note and switches the icon to the
                        // highlighted tint.
                        new SharedPrefManager(context).setDropOffNote(notes);
                        img_drop_off_note.setColorFilter(context.getResources().getColor(R.color.linkColor));
                        alertDialog.dismiss();
                        tv_errorMessage.setVisibility(View.GONE);
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same dialog flow as the drop-off note, writing the pick-up note and tinting the pick-up
     * icon.
     */
    private void pickUpNotesDialog() {
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme));

            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.notes_dialog_box, null);
            TextView notesTitle = alertLayout.findViewById(R.id.notes_title);
            final EditText txt_inputText = alertLayout.findViewById(R.id.txt_input);
            notesTitle.setText(context.getResources().getString(R.string.pick_up_notes));
            // An existing pick-up note is preloaded into the input.
            if (!new SharedPrefManager(context).getPickUpNote().equals("")) {
                txt_inputText.setText(new SharedPrefManager(context).getPickUpNote());
            }
            txt_inputText.requestFocus();
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.SHOW_IMPLICIT);

            final TextView tv_errorMessage = alertLayout.findViewById(R.id.tv_error);
            final AppCompatButton btn_Cancel = alertLayout.findViewById(R.id.cancel_note);
            final AppCompatButton btn_Yes = alertLayout.findViewById(R.id.btn_ok_note);
            alertDialogBuilder.setView(alertLayout);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // A touch outside does not dismiss this dialog either.
            alertDialog.setCanceledOnTouchOutside(false);

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(txt_inputText.getWindowToken(), 0);

                    alertDialog.dismiss();
                }
            });

            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String notes = txt_inputText.getText().toString();
                    // Empty text clears the stored pick-up note; non-empty text is stored and
                    // highlights the icon.
                    if (notes.isEmpty()) {
                        new SharedPrefManager(context).setPickUpNote("");
                        img_pick_up_note.setColorFilter(context.getResources().getColor(R.color.notes_color));
                        alertDialog.dismiss();
                    } else {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(txt_inputText.getWindowToken(), 0);

                        new SharedPrefManager(context).setPickUpNote(notes);
                        img_pick_up_note.setColorFilter(context.getResources().getColor(R.color.linkColor));
                        alertDialog.dismiss();
                        tv_errorMessage.setVisibility(View.GONE);
                    }
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //     <---- Live Data Observers ---->
    private void livedataObservers(){

        //     <---- Observing For Get Request Date ---->

        newTripVM.getsRequestDate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String date) {
                // Receives the unpadded month/day/year text built in ShowCalender.
                et_date.setText(date);
            }
        });

        //     <---- Observing For Get Request Time ---->

        newTripVM.getsRequestTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String time) {
                // Each accepted pick-up time set through the view model lands in the field here;
                // observers tied to this activity get values only while it is started.
                et_pick_me_up_at.setText(time);
            }
        });

        newTripVM.getsAppointmentTime().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String aTime) {
                // Accepted drop-off times reach the drop-off field the same way.
                et_drop_me_off_at.setText(aTime);
            }
        });

        newTripVM.getSaveTripCopyData().observe(this, new Observer<SaveTripCopyResponse.GetSaveTripCopyResponseBean>() {
            @Override
            public void onChanged(SaveTripCopyResponse.GetSaveTripCopyResponseBean snTrpCopy) {

                // Keeps the latest save response delivered by the view model.
                saveTripCopy = snTrpCopy;

            }
        });

        newTripVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When the view model reports no network, the positive button clears its error
                // state and the negative button leaves the screen.
                if (!aBoolean) {
                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {

                            newTripVM.resetError();
                            // The calendar moves back one day and then 61 more, so start2 and end2
                            // end up as yyyyMMdd texts for 62 days ago and yesterday.
                            Calendar c2 = Calendar.getInstance();
                            c2.add(Calendar.DATE, -1);
                            Date today_day = c2.getTime();
                            c2.add(Calendar.DATE, -61);
                            Date start1 = c2.getTime();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            String start2 = sdf.format(start1.getTime());
                            String end2 = sdf.format(today_day.getTime());
                            start2 = start2.replace("/", "");
                            end2 = end2.replace("/", "");
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            onBackPressed();
                        }
                    });
                }
            }
        });

        newTripVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // true shows the loader; any false value hides it and also finishes the activity,
                // so the screen closes whenever loading ends.
                if (aBoolean)
                    showLoader(getString(R.string.please_wait_this_may_take_a_moment));
                else {
                    hideLoader();
                    finish();
                }
            }
        });
    }



    /**
     * Copies the set into a new list in the set's iteration order, which HashSet leaves
     * unspecified; an empty set gives an empty list.
     */
    public static <T> List<T> convertSetToList(HashSet<T> set) {
        List<T> list = new ArrayList<>();
        for (T t : set) {
            list.add(t);
        }
        return list;
    }


    // <---- Show DatePicker Calender ---->

    public void ShowCalender(final int minDays, final int maxDays) {
        // The picker opens on the current year and month with the day number one past today.
        final Calendar cal = Calendar.getInstance();

        appointmentTimeYear = cal.get(Calendar.YEAR);
        appointmentTimeMonth = cal.get(Calendar.MONTH);
        appointmentTimeDay = (cal.get(Calendar.DAY_OF_MONTH)) + 1;

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogCalenderTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, so one is added before building the
                // month/day/year text for the view model.
                appointmentTimeSelectedYear = year;
                appointmentTimeSelectedDay = dayOfMonth;
                appointmentTimeSelectedMonth = month + 1;
                newTripVM.setsRequestDate(appointmentTimeSelectedMonth + "/" + appointmentTimeSelectedDay + "/" + appointmentTimeSelectedYear);
            }
        }, appointmentTimeYear, appointmentTimeMonth, appointmentTimeDay);
        // Weeks in the calendar start on Sunday.
        dialog.getDatePicker().setFirstDayOfWeek(Calendar.SUNDAY);
        // Both limits are measured from the current instant in whole 86400000 ms days, not from
        // midnight. minDays = 1 makes tomorrow at this time of day the earliest choice.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() + (minDays * 86400000L));
        // The latest choice is maxDays whole days after this instant, measured the same way as the
        // earliest.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + (maxDays * 86400000L));
        dialog.show();

    }

    /**
     * Returns true when the server time is not after the cutoff, including equal times; "11:00"
     * against "10:30" gives false. Both parsed values are also stored in fields.
     */
    private boolean compareDates(String d1, String d2) {
        date_server_time = parseDate(d1);
        date_book_now_time = parseDate(d2);
        if (date_server_time.after(date_book_now_time)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A ParseException yields Date(0), the epoch instant, so unparseable text compares as that
     * instant.
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }


    /**
     * Builds and registers a receiver for connectivity changes once per activity, keeping its
     * reference for onDestroy.
     */
    private void installListener() {
        try {
            if (broadcastReceiver == null) {
                broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The broadcast's "networkInfo" extra is read without a null check, so the
                        // extras and that entry must be present.
                        Bundle extras = intent.getExtras();
                        NetworkInfo info = extras
                                .getParcelable("networkInfo");
                        NetworkInfo.State state = info.getState();
                        // The dialog and snackbar show when the network that changed is in any
                        // state other than CONNECTED and no other network is left connected (a
                        // Wi-Fi drop with mobile data still up shows nothing). Both dialog
                        // buttons leave the screen.
                        if (state != NetworkInfo.State.CONNECTED && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                            // Any running loader is hidden before the dialog appears.
                            hideLoader();
                            showNoInternetDialog(new Dialog.OnPositivListener() {
                                @Override
                                public void onPositive() {
                                    onBackPressed();
                                }
                            }, new Dialog.OnNegativeListener() {
                                @Override
                                public void onNegative() {
                                    onBackPressed();
                                }
                            });
                            // The snackbar is anchored on the root layout found in onCreate.
                            Snackbar snack = Snackbar.make(linearLayout, "No internet connection", Snackbar.LENGTH_LONG);
                            snack.show();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                // This action string is the connectivity-change broadcast that ConnectivityManager
                // sends.
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                registerReceiver(broadcastReceiver, intentFilter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver that installListener registered, before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
