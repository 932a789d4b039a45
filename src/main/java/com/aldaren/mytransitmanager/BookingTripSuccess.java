/*
 * Shows the confirmation screen after a trip booking and collects the rider's yes/no answer.
 * onCreate reads the message, date, negotiated early and late times, drop-off time, notes and
 * request id from the launching intent's extras, takes the pickup and drop-off text from
 * SharedPrefManager, and fills the views. The note icons and their dialogs depend on the notes
 * held in shared preferences. Either button clears those stored notes and passes the request id
 * with "Y" or "N" to BookingTripSuccessVM; the observers set up last close the task on an "N"
 * response and toggle the BaseActivity loader.
 */
package com.aldaren.mytransitmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.receivers.MyBroadcastReceiver;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.viewModel.BookingTripSuccessVM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingTripSuccess extends BaseActivity {

    Button cancel_popup;
    TextView success_message, selected_date, tv_drop, tv_pickup;
    protected Context context;
    MyBroadcastReceiver myBroadCastReceiver = new MyBroadcastReceiver();
    Button btn_yes;
    ImageButton pick_up_notes, drop_off_notes;

    String str_pickupNotes = "";
    String str_dropOffNotes = "";
    String nRequestID = "";

    BookingTripSuccessVM bookingTripSuccessVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this call stays
        // ahead of super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_trip_success);
        this.context = this;
        // ViewModelProviders hands back the same view model for this activity across configuration
        // changes; init receives the context before any button can send a request.
        bookingTripSuccessVM = ViewModelProviders.of(this).get(BookingTripSuccessVM.class);
        bookingTripSuccessVM.init(context);

        success_message = findViewById(R.id.tv_success_message);
        selected_date = findViewById(R.id.tv_selected_date);
        tv_drop = findViewById(R.id.tv_drop);
        tv_pickup = findViewById(R.id.pickup_location);

        cancel_popup = findViewById(R.id.btn_no);

        btn_yes = findViewById(R.id.btn_yes);

        pick_up_notes = findViewById(R.id.confirm_pickup_note);
        drop_off_notes = findViewById(R.id.confirm_dropoff_note);
        Intent intent = getIntent();
        // The launching intent must carry extras, and every value here is read as a String by its
        // key.
        String message = intent.getExtras().getString("message");
        String selectedDate = getIntent().getExtras().getString("date");
        // Pickup and drop-off addresses come from shared preferences rather than from the intent.
        String selected_dropoff = new SharedPrefManager(this).getTempDropOff();
        String selected_pickup = new SharedPrefManager(this).getTempPickUp();
        str_pickupNotes = getIntent().getExtras().getString("pickupNotes");
        str_dropOffNotes = getIntent().getExtras().getString("dropOffNotes");


        String str_nNegEarly = getIntent().getExtras().getString("nNegEarly");
        String str_nNegLate = getIntent().getExtras().getString("nNegLate");
        String str_nDropOffTime = getIntent().getExtras().getString("nDropOffTime");

        nRequestID = getIntent().getExtras().getString("nRequestID");

        // Zero-pads month and day from an M/d/yyyy string, e.g. "3/7/2024" gives "03" and "07" and
        // then "20240307". The result is only logged, and a malformed date is caught and printed
        // without stopping the screen.
        try{
            String[] arr = selectedDate.split("/");
            String month=arr[0];
            String day=arr[1];
            String finalMonth;
            String finalDay;

            if(Integer.parseInt(month)<10){
                finalMonth = "0"+arr[0];
            }else{
                finalMonth = month;
            }
            if(Integer.parseInt(day)<10){
                finalDay = "0"+arr[1];
            }else{
                finalDay = day ;
            }

            String newFormattedDate =arr[2]+finalMonth+finalDay;
            Log.d("newFormattedDate","newFormattedDate: "+newFormattedDate);

        }catch (Exception e){
            e.printStackTrace();
        }

        String day = getDayOfWeek(selectedDate);

        String dropOffTimeConcat = getResources().getString(R.string.drop_off_time_concat_str);
        // When the drop-off time contains "00:00" the drop-off sentence is left out; otherwise it
        // follows the early/late window after a period.
        if (str_nDropOffTime.contains("00:00")) {
            success_message.setText(getResources().getString(R.string.booking_ride_available_concate_one) + " " + str_nNegEarly + " " + "and" + " " + str_nNegLate +
                    getResources().getString(R.string.booking_ride_available_concate_two));
        } else {
            success_message.setText(getResources().getString(R.string.booking_ride_available_concate_one) + " " + str_nNegEarly + " " + "and" + " " + str_nNegLate + "." + " " + dropOffTimeConcat + " " +
                    str_nDropOffTime + getResources().getString(R.string.booking_ride_available_concate_two));
        }

        selected_date.setText(day);
        tv_pickup.setText(selected_pickup);
        tv_drop.setText(selected_dropoff);

        // Each note icon is tinted with notes_color when its stored note is an empty string and
        // with linkColor when it has text.
        if (new SharedPrefManager(BookingTripSuccess.this).getPickUpNote().equals("") || new SharedPrefManager(BookingTripSuccess.this).getPickUpNote().isEmpty()) {
            pick_up_notes.setColorFilter(getResources().getColor(R.color.notes_color));
        } else {
            pick_up_notes.setColorFilter(getResources().getColor(R.color.linkColor));
        }
        if (new SharedPrefManager(BookingTripSuccess.this).getDropOffNote().equals("") || new SharedPrefManager(BookingTripSuccess.this).getDropOffNote().isEmpty()) {
            drop_off_notes.setColorFilter(getResources().getColor(R.color.notes_color));
        } else {
            drop_off_notes.setColorFilter(getResources().getColor(R.color.linkColor));
        }
        pick_up_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog opens only when the stored pickup note has text, but the text it
                    // shows is the pickupNotes intent extra. It is not cancelable, so only the
                    // close button dismisses it.
                    if (!new SharedPrefManager(BookingTripSuccess.this).getPickUpNote().equals("") && !new SharedPrefManager(BookingTripSuccess.this).getPickUpNote().isEmpty()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(BookingTripSuccess.this, R.style.DialogTheme);
                        builder.setMessage(str_pickupNotes);
                        builder.setCancelable(false)
                                .setNegativeButton("close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle((getResources().getString(R.string.pick_up_notes)));
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        drop_off_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (!new SharedPrefManager(BookingTripSuccess.this).getDropOffNote().equals("") && !new SharedPrefManager(BookingTripSuccess.this).getDropOffNote().isEmpty()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(BookingTripSuccess.this, R.style.DialogTheme);
                        builder.setMessage(str_dropOffNotes);
                        builder.setCancelable(false)
                                .setNegativeButton("close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle((getResources().getString(R.string.drop_off_notes)));
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // "No" clears both stored notes, then sends "N" with the request id; the observer finishes
        // the task when the response comes back as "N".
        cancel_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SharedPrefManager(BookingTripSuccess.this).setPickUpNote("");
                new SharedPrefManager(BookingTripSuccess.this).setDropOffNote("");
                bookingTripSuccessVM.proccedToBookAgainResponse(nRequestID, "N");
            }
        });
        // "Yes" does the same with "Y"; because the observer acts only on "N", this screen stays
        // open after that response.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SharedPrefManager(BookingTripSuccess.this).setPickUpNote("");
                new SharedPrefManager(BookingTripSuccess.this).setDropOffNote("");
                bookingTripSuccessVM.proccedToBookAgainResponse(nRequestID, "Y");
            }
        });


        // The observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        livedataObservers();

    }

    /**
     * Parses MM/dd/yyyy and re-formats it as MM/dd/yy with the weekday, e.g. "03/07/2024" gives
     * "03/07/24 (Thursday)". Both formats use the default locale, so the weekday name follows
     * Locale.getDefault(). On a ParseException the input string is returned unchanged.
     */
    private String getDayOfWeek(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date dateObject = inputFormat.parse(date);

            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yy (EEEE)");
            return outputFormat.format(dateObject);
        } catch (ParseException e) {
            e.printStackTrace();
            return date; // Return original date if parsing fails
        }
    }

    private void livedataObservers() {
        bookingTripSuccessVM.getsBookAgainResponseEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String responseString) {
                // Only "N" ends the activity, also removing its task from recents; any other value
                // leaves it open. responseString must be non-null for equals to be called.
                if (responseString.equals("N")) {
                    finishAndRemoveTask();
                }
            }
        });

        bookingTripSuccessVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoderShow) {
                // The Boolean is unboxed here, so the view model must post true or false, never
                // null.
                if (isLoderShow) {
                    showLoader();

                } else {
                    hideLoader();
                }
            }
        });
    }
}
