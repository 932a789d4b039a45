/*
 * Binds past scheduled trips into RecyclerView rows that show the date, pick-up and destination,
 * pick-up window, arrival and departure times, fares, a status label and rating controls.
 * refreshList replaces the whole backing list and updateRateANDfeedBack patches one row after
 * rating; both lead back into onBindViewHolder. Taps in a row lead to other screens: the rating
 * link opens RatingActivity for a result, book again opens NewTripActivity, and the megaphone
 * swaps the main container for an alert history fragment. The rating and megaphone taps cast the
 * context to NavActivity, so the adapter must be built with that activity. Times arrive either as
 * seconds since midnight or as "HH:mm" text, and two formatTime overloads turn both into 12-hour
 * text.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.NewTripActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.RatingActivity;
import com.aldaren.mytransitmanager.fragment.AlertHistoryByTripFragment;
import com.aldaren.mytransitmanager.fragment.ScheduleTripHistory2;
import com.aldaren.mytransitmanager.interfaces.RatingFeedbackListener;
import com.aldaren.mytransitmanager.model.response.GetTripsToRateResponse;
import com.aldaren.mytransitmanager.model.response.ScheduledTripHistoryResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Constants;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripHistoryVM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduledTripHistoryBookAgainAdapter extends RecyclerView.Adapter<ScheduledTripHistoryBookAgainAdapter.MyViewHolder> {

    /**
     * Request code given to startActivityForResult when the rating screen is opened, so the
     * activity's result can be matched to this launch.
     */
    public static final int SCHEDULED_TRIP_HISTORY_RATING = 45454;
    /**
     * Backing list owned by the adapter; refreshList clears it and copies the caller's items in,
     * so the caller's list object is never held.
     */
    List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTripBeanList;
    Context context;
    ScheduledTripHistoryBookAgainAdapter scheduledTripAdapter;
    ScheduledTripHistoryVM scheduledTripHistoryVM;
    LoginRepo loginRepo;
    RatingFeedbackListener ratingFeedbackListener;
    String currentSeverTime = null;

    /**
     * Starts with an empty list, so no rows appear until refreshList is called.
     */
    public ScheduledTripHistoryBookAgainAdapter(Context context, ScheduledTripHistoryVM scheduledTripHistoryVM, RatingFeedbackListener ratingFeedbackListener) {
        this.context = context;
        sceduleTripBeanList = new ArrayList<>();
        scheduledTripAdapter = this;
        this.scheduledTripHistoryVM = scheduledTripHistoryVM;
        this.ratingFeedbackListener = ratingFeedbackListener;
        loginRepo = LoginRepo.getInstance();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheduled_trips_history_single_book_again_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

        // The click listeners below capture this bean and this position, so each tap acts on the
        // row as it was when last bound.
        final ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean sceduleTripBean = sceduleTripBeanList.get(position);

        // getDayOfWeek adds the weekday name in parentheses after the "MM/dd/yy" date, or shows
        // the raw text if it doesn't parse.
        myViewHolder.dateTxt.setText(getDayOfWeek(sceduleTripBean.getLDate()));
        myViewHolder.pickUpTxt.setText(sceduleTripBean.getPUAddress());
        // The labels carry the address in their content description so screen readers announce it
        // with the label.
        myViewHolder.pickupLBL.setContentDescription("pick-up " + sceduleTripBean.getPUAddress());
        myViewHolder.destinaionTxt.setText(sceduleTripBean.getDOAddress());
        myViewHolder.destinationLBL.setContentDescription("Destination " + sceduleTripBean.getDOAddress());
        myViewHolder.ratingBar.setRating(sceduleTripBean.getRating());

        Log.d("New_Trip_Data", "BookingID : " + sceduleTripBean.getBookingid());

        // The book-again button shows only when the stored parameter is zero or more; parseInt
        // throws if the preference is not an integer string.
        int seconds = Integer.parseInt(new SharedPrefManager(context).getBookNowSecondParam());
        if (seconds < 0) {
            myViewHolder.btn_new_trip_book_again.setVisibility(View.GONE);
        } else {
            myViewHolder.btn_new_trip_book_again.setVisibility(View.VISIBLE);
        }

        // The info icon appears only for non-blank feedback, which is the same test the star
        // container's tap uses before it passes the feedback on.
        if (sceduleTripBean.getFeedback() != null && sceduleTripBean.getFeedback().trim().length() > 0) {
            myViewHolder.ratingInfo.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.ratingInfo.setVisibility(View.GONE);
        }


        // A rating of 1 or more turns the link into "update"; Html.fromHtml lets the string
        // resources carry markup such as underlining.
        if (sceduleTripBean.getRating() >= 1) {
            myViewHolder.rateThisTrip.setText(Html.fromHtml(context.getString(R.string.update_rating)));

        } else {
            myViewHolder.rateThisTrip.setText(Html.fromHtml(context.getString(R.string.rate_this_trip)));
        }
        myViewHolder.ratedStarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sceduleTripBean.getFeedback() != null && sceduleTripBean.getFeedback().trim().length() > 0) {
                    ratingFeedbackListener.onRatingMessageReceive(sceduleTripBean.getFeedback());

                }
            }
        });

        // Status "3" is labelled "In Progress" and highlighted. The else branch clears the label
        // and restores the default colors on recycled rows.
        if (sceduleTripBean.getPStatus().equalsIgnoreCase("3")) {
            myViewHolder.pickUpWindowTxt.setText("In Progress");
            myViewHolder.pickUpWindowTxt.setTextColor(context.getResources().getColor(R.color.white));
            myViewHolder.pickUpWindowTxt.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            myViewHolder.pickUpWindowTxt.setText("");
            myViewHolder.pickUpWindowTxt.setTextColor(context.getResources().getColor(R.color.black));
            myViewHolder.pickUpWindowTxt.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
        }
        if (sceduleTripBean.getApptTime().length() == 0) {
            myViewHolder.txtAppTime.setText("-");
        } else {
            myViewHolder.txtAppTime.setText(sceduleTripBean.getApptTime());
        }
        myViewHolder.txtVehicalNo.setText(sceduleTripBean.getVehicleNo());
        myViewHolder.txtDriver.setText(sceduleTripBean.getFirstName());

        // Recycled rows may have been styled or given listeners elsewhere, so the colour, paint
        // flags and click handlers are reset on every bind.
        myViewHolder.pickUpTxt.setTextColor(context.getResources().getColor(R.color.black));
        myViewHolder.pickUpTxt.setPaintFlags(0);
        myViewHolder.pickUpTxt.setOnClickListener(null);
        myViewHolder.destinaionTxt.setTextColor(context.getResources().getColor(R.color.black));
        myViewHolder.destinaionTxt.setPaintFlags(0);

        myViewHolder.destinaionTxt.setOnClickListener(null);
        myViewHolder.whreMyLocationTxt.setVisibility(View.GONE);

        // Both ends of the window default to the scheduled pick-up time; positive early/late
        // seconds replace them, e.g. PUSchTime "14:30" with SchEarly 50400 and SchLate 0 gives
        // "02:00PM - 02:30PM".
        String pickupWindowMin = formatTime(sceduleTripBean.getPUSchTime());
        String pickupWindowMax = formatTime(sceduleTripBean.getPUSchTime());
        if (sceduleTripBean.getSchEarly() > 0) {
            pickupWindowMin = formatTime(sceduleTripBean.getSchEarly());
        }
        if (sceduleTripBean.getSchLate() > 0) {
            pickupWindowMax = formatTime(sceduleTripBean.getSchLate());
        }

        try {
            myViewHolder.scheduledTimeTxt.setText(pickupWindowMin + " - " + pickupWindowMax);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

        // Arrival is a seconds string: empty or "0" shows a dash, otherwise e.g. "30600" is 8 h 30
        // min and shows "08:30AM".
        if (!sceduleTripBean.getActualArriveTimeInSec().isEmpty() && !sceduleTripBean.getActualArriveTimeInSec().equals("0")) {
            myViewHolder.arrivedAtTxt.setText(formatTime(Integer.parseInt(sceduleTripBean.getActualArriveTimeInSec())));
        } else {
            myViewHolder.arrivedAtTxt.setText("-");
        }

        if (!sceduleTripBean.getActualDepartTimeInSec().isEmpty() && !sceduleTripBean.getActualDepartTimeInSec().equals("0")) {
            myViewHolder.departedAtTxt.setText(formatTime(Integer.parseInt(sceduleTripBean.getActualDepartTimeInSec())));
        } else {
            myViewHolder.departedAtTxt.setText("-");
        }


        // Hides the star container for unrated trips; the completed and not-completed branches
        // below may show it again when the rating is above 0.
        if (sceduleTripBean.getRating() < 1) {
            myViewHolder.ratedStarContainer.setVisibility(View.GONE);
        }

        // Fare text is parsed as a double and shown with two decimals, e.g. "12.5" becomes "$
        // 12.50"; non-numeric text throws, and the default locale picks the decimal separator.
        String fareString = String.format("%.2f", Double.parseDouble(sceduleTripBean.getFare()));

        myViewHolder.fare.setText("$ " + fareString);
        String fareCollectedString = String.format("%.2f", Double.parseDouble(sceduleTripBean.getFareCollected()));
        myViewHolder.fareCollected.setText("$ " + fareCollectedString);

        myViewHolder.rateThisTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the history bean into a rating bean. The "pos" extra carries this row's
                // index, which is the kind of index updateRateANDfeedBack takes.
                GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean tripsBean = new GetTripsToRateResponse().parseGetTripsToRateResponse(sceduleTripBean);
                Intent intent = new Intent(context, RatingActivity.class);
                intent.putExtra("isRedirectFromHistoy", true);
                intent.putExtra("pos", position);
                intent.putExtra("tripsBeans", tripsBean);
                ((NavActivity) context).startActivityForResult(intent, SCHEDULED_TRIP_HISTORY_RATING);

            }
        });


        // Book again copies the displayed addresses, the formatted scheduled pick-up time and the
        // booking id into the new-trip screen, and clears Constants.Booking_page before starting
        // it.
        myViewHolder.btn_new_trip_book_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NewTripActivity.class);
                intent.putExtra("pickUpTxt", myViewHolder.pickUpTxt.getText().toString());
                intent.putExtra("destinaionTxt", myViewHolder.destinaionTxt.getText().toString());
                intent.putExtra("pickUpWindow", formatTime(sceduleTripBean.getPUSchTime()));
                intent.putExtra("bookingId", sceduleTripBean.getBookingid());
                Constants.Booking_page = false;
                context.startActivity(intent);


            }
        });

        // Highlights the collected fare when its text differs from the fare text; the else branch
        // restores the default colours on recycled rows.
        if (!sceduleTripBean.getFare().equalsIgnoreCase(sceduleTripBean.getFareCollected())) {
            myViewHolder.fareCollected.setTextColor(context.getResources().getColor(R.color.white));
            myViewHolder.fareCollected.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            myViewHolder.fareCollected.setTextColor(context.getResources().getColor(R.color.black));
            myViewHolder.fareCollected.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
        }

        myViewHolder.megaPhoneImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the alert fragment replaces it, the ScheduleTripHistory2 in
                // main_container gets isRefreshNeed set to false; that cast throws if another
                // fragment is there.
                String bookingID = sceduleTripBeanList.get(position).getBookingid();

                // Go to Alert cases
                ((ScheduleTripHistory2) ((NavActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_container)).isRefreshNeed = false;
                // The booking id reaches the alert fragment through its arguments bundle, and
                // replaceFragment is asked to add the swap to the back stack (true).
                AlertHistoryByTripFragment alertHistoryByTripFragment = new AlertHistoryByTripFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bookingID", bookingID);
                alertHistoryByTripFragment.setArguments(bundle);
                ((NavActivity) context).replaceFragment(R.id.main_container, alertHistoryByTripFragment, true);
            }
        });


        // The branches are checked in order: no-show, then cancelled, then completed, then
        // anything else, so a trip flagged both no-show and cancelled shows "NoShow". Each branch
        // sets every layout it controls so recycled rows keep no earlier state.
        String statusText = "";
        if (sceduleTripBean.getNoShow().equalsIgnoreCase("Y")) {
            myViewHolder.arrivedDepartedLayout.setVisibility(View.VISIBLE);
            // A no-show reuses the departed row to show the no-show time and hides the vehicle,
            // fare and arrival rows.
            myViewHolder.departedLabel.setText("Noshow time");
            myViewHolder.vehicleLayout.setVisibility(View.GONE);
            myViewHolder.fareLayout.setVisibility(View.GONE);
            myViewHolder.arrivedAtLayout.setVisibility(View.GONE);
            statusText = "NoShow";
            myViewHolder.statusTxt.setTextColor(context.getResources().getColor(R.color.white));
            myViewHolder.statusTxt.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            myViewHolder.rateThisTripContainer.setVisibility(View.GONE);
            myViewHolder.rateThisTrip.setVisibility(View.GONE);
            myViewHolder.ratedStarContainer.setVisibility(View.GONE);

        } else if (sceduleTripBean.getCancelled().equalsIgnoreCase("Y")) {
            myViewHolder.departedLabel.setText("Departed at");
            myViewHolder.arrivedDepartedLayout.setVisibility(View.GONE);
            myViewHolder.vehicleLayout.setVisibility(View.GONE);
            myViewHolder.fareLayout.setVisibility(View.GONE);
            myViewHolder.arrivedAtLayout.setVisibility(View.VISIBLE);
            statusText = "Cancelled";
            myViewHolder.statusTxt.setTextColor(context.getResources().getColor(R.color.white));
            myViewHolder.statusTxt.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            myViewHolder.rateThisTripContainer.setVisibility(View.GONE);
            myViewHolder.rateThisTrip.setVisibility(View.GONE);
            myViewHolder.ratedStarContainer.setVisibility(View.GONE);

        } else if ((sceduleTripBean.getCompleted()).equalsIgnoreCase("Y")) {
            myViewHolder.departedLabel.setText("Departed at");
            myViewHolder.arrivedDepartedLayout.setVisibility(View.VISIBLE);
            myViewHolder.vehicleLayout.setVisibility(View.VISIBLE);
            myViewHolder.fareLayout.setVisibility(View.VISIBLE);
            myViewHolder.arrivedAtLayout.setVisibility(View.VISIBLE);
            statusText = "Completed";
            myViewHolder.statusTxt.setTextColor(context.getResources().getColor(R.color.black));
            myViewHolder.statusTxt.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
            myViewHolder.rateThisTripContainer.setVisibility(View.VISIBLE);
            myViewHolder.rateThisTrip.setVisibility(View.VISIBLE);
            // Only rated completed trips show their stars; unrated ones stay hidden from the
            // earlier check.
            if (sceduleTripBean.getRating() > 0) {
                myViewHolder.ratedStarContainer.setVisibility(View.VISIBLE);
            }

        } else {
            // In progress or Upcoming
            statusText = "Not completed";
            myViewHolder.departedLabel.setText("Departed at");
            myViewHolder.arrivedDepartedLayout.setVisibility(View.VISIBLE);
            myViewHolder.vehicleLayout.setVisibility(View.VISIBLE);
            myViewHolder.fareLayout.setVisibility(View.VISIBLE);
            myViewHolder.arrivedAtLayout.setVisibility(View.VISIBLE);
            myViewHolder.statusTxt.setTextColor(context.getResources().getColor(R.color.black));
            myViewHolder.statusTxt.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
            myViewHolder.rateThisTripContainer.setVisibility(View.GONE);
            myViewHolder.rateThisTrip.setVisibility(View.GONE);
            if (sceduleTripBean.getRating() > 0) {
                myViewHolder.ratedStarContainer.setVisibility(View.VISIBLE);
            }

        }
        myViewHolder.statusTxt.setText(statusText);
        // The header logo is shown only on the first row.
        loadLogo(myViewHolder.imgHeaderBg, position);


    }

    /**
     * Writes the new feedback and rating into the bean and rebinds only that row; an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public void updateRateANDfeedBack(int position, String feedback, int rate) {
        sceduleTripBeanList.get(position).setFeedback(feedback);
        sceduleTripBeanList.get(position).setRating(rate);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return sceduleTripBeanList.size();
    }

    /**
     * A null list leaves the adapter empty; notifyDataSetChanged then rebinds every visible row.
     */
    public void refreshList(List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTripBeanList) {
        this.sceduleTripBeanList.clear();
        if (sceduleTripBeanList != null) {
            this.sceduleTripBeanList.addAll(sceduleTripBeanList);
        }

        notifyDataSetChanged();

    }
    public void setCurrentSeverTime(String currentSeverTime) {
        this.currentSeverTime = currentSeverTime;
    }


    /**
     * Returns true when the pick-up time of day, in seconds, is later than 35 minutes before
     * departure, or before arrival when departure is negative. For example, pick-up 10:00 is
     * 36000, and departure 37800 gives a limit of 35700, so the result is true. A blank or null
     * server time gives false.
     */
    private boolean isMapLinkShow(String arrivedAt, String departedAt, String pickUpTime, String currentSeverTime) {

        boolean isMapLinkShow = false;
        SimpleDateFormat sm_hh_mm = new SimpleDateFormat("hh:mm");
        SimpleDateFormat sm_MM_dd_yyyy = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
        Date date;
        Long departedAtValue;
        Long arrivedAtValue;

        if (currentSeverTime != null && !currentSeverTime.equalsIgnoreCase("")) {

            try {
                date = sm_MM_dd_yyyy.parse(pickUpTime);
                // Only ParseException is caught, so non-numeric arrival or departure text throws
                // NumberFormatException to the caller.
                arrivedAtValue = Long.parseLong(arrivedAt);
                departedAtValue = Long.parseLong(departedAt);


                // Only hours and minutes count; the date and seconds of the pick-up are dropped
                // before the comparison.
                long secTime = date.getHours() * 60 * 60 + date.getMinutes() * 60;

                // Show the map link from 35 minutes before departure (or arrival if not departed)
                if (departedAtValue > -1) {
                    if (secTime > departedAtValue - 35 * 60) {
                        isMapLinkShow = true;
                    }
                } else if (secTime > arrivedAtValue - 35 * 60) {
                    isMapLinkShow = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return isMapLinkShow;
    }

    /**
     * Turns "HH:mm" into 12-hour text, e.g. "14:30" into "02:30PM", and returns the input
     * unchanged if it doesn't parse; the AM/PM text follows the default locale.
     */
    private String formatTime(String timeStr) {

        SimpleDateFormat sm = new SimpleDateFormat("HH:mm");
        try {
            Date date = sm.parse(timeStr);

            SimpleDateFormat sm_hh_mm = new SimpleDateFormat("hh:mmaa");
            return sm_hh_mm.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;


    }

    // Formats seconds since midnight; times past midnight get a "(+)" suffix
    private String formatTime(int time) {
        // Only times strictly past 86400 get shifted and marked, e.g. 90000 becomes 3600 and shows
        // "01:00AM(+)". Exactly 86400 gives hour 24, which the lenient parser rolls to "12:00AM"
        // with no marker.
        boolean isPlusSign = false;
        if (time - 24 * 60 * 60 > 0) {
            isPlusSign = true;
            time = time - 24 * 60 * 60;
        }

        // Splits the seconds into hours, minutes and seconds; the unpadded text such as "8:5:0"
        // still parses with "HH:mm:ss".
        int seconds = time % 60;
        time /= 60;
        int minutes = time % 60;
        time /= 60;
        int hours = time;
        SimpleDateFormat sm = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = sm.parse(hours + ":" + minutes + ":" + seconds);

            if (isPlusSign) {
                // The parentheses and plus sign are not pattern letters, so "(+)" is printed as
                // literal text after the time.
                SimpleDateFormat sm_hh_mm = new SimpleDateFormat("hh:mmaa(+)");
                return sm_hh_mm.format(date);
            } else {
                SimpleDateFormat sm_hh_mm = new SimpleDateFormat("hh:mmaa");
                return sm_hh_mm.format(date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when the built time text fails to parse.
        return "00:00AM";


    }








    /**
     * Parses "MM/dd/yy" and reprints it with the full weekday name, e.g. "MM/dd/yy (EEEE)"; any
     * parse failure returns the input as given.
     */
    private String getDayOfWeek(String dateString) {

        SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yy");
        try {
            Date date = sm.parse(dateString);

            SimpleDateFormat sm_MM_dd_yy_EEEE = new SimpleDateFormat("MM/dd/yy (EEEE)");
            return sm_MM_dd_yy_EEEE.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;


    }
    /**
     * Looks up each row's child views once when the row is inflated, so onBindViewHolder only sets
     * values on the cached references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dateTxt, pickUpTxt, destinaionTxt, whreMyLocationTxt, pickUpWindowTxt, scheduledTimeTxt, departedAtTxt, arrivedAtTxt, pickupEst, txtDropEst, txtAppTime, txtVehicalNo, txtDriver,departedLabel ;
        ImageView imgHeaderBg,megaPhoneImageview;
        TextView pickupLBL, destinationLBL;
        TextView fare, fareCollected;
        TextView statusTxt;
        TextView rateThisTrip;
        LinearLayout ratedStarContainer, rateThisTripContainer, departed_at_layout,vehicleLayout,fareLayout,arrivedAtLayout,arrivedDepartedLayout;
        RatingBar ratingBar;
        ImageView ratingInfo;
        Button btn_new_trip_book_again;


        /**
         * Every lookup uses an id from sheduled_trips_history_single_book_again_layout; an id
         * missing there leaves its field null and binding that field throws.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            dateTxt = itemView.findViewById(R.id.txt_date);
            pickUpTxt = itemView.findViewById(R.id.pickup_txt);
            destinaionTxt = itemView.findViewById(R.id.destination_txt);
            pickUpWindowTxt = itemView.findViewById(R.id.txt_pickup_window);
            pickupEst = itemView.findViewById(R.id.pickup_est);
            txtAppTime = itemView.findViewById(R.id.app_time);
            txtDropEst = itemView.findViewById(R.id.txt_drop_est);
            txtVehicalNo = itemView.findViewById(R.id.txt_vehical_no);
            txtDriver = itemView.findViewById((R.id.txt_driver));
            whreMyLocationTxt = itemView.findViewById(R.id.whre_my_location_txt);
            scheduledTimeTxt = itemView.findViewById(R.id.txt_scheduled_time);
            departedAtTxt = itemView.findViewById(R.id.txt_departed_at);
            arrivedAtTxt = itemView.findViewById(R.id.arrived_at_txt);
            departedLabel = itemView.findViewById(R.id.departed_label);

            arrivedDepartedLayout = itemView.findViewById(R.id.arrived_departed_layout);
            fareLayout = itemView.findViewById(R.id.fare_layout);
            vehicleLayout = itemView.findViewById(R.id.vehicle_layout);
            arrivedAtLayout = itemView.findViewById(R.id.arrived_at_layout);

            imgHeaderBg = itemView.findViewById(R.id.img_header_bg);
            megaPhoneImageview = itemView.findViewById(R.id.mega_phone_imageview);

            pickupLBL = itemView.findViewById(R.id.pickup_lbl);
            destinationLBL = itemView.findViewById(R.id.destination_lbl);
            fare = itemView.findViewById(R.id.txt_fare);
            fareCollected = itemView.findViewById(R.id.txt_fare_collected);
            statusTxt = itemView.findViewById(R.id.txt_status);
            rateThisTrip = itemView.findViewById(R.id.rate_this_trip);
            rateThisTripContainer = itemView.findViewById(R.id.rate_this_trip_container);
            ratedStarContainer = itemView.findViewById(R.id.rated_star_container);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            btn_new_trip_book_again = itemView.findViewById(R.id.btn_new_trip_book_again);

            ratingInfo = itemView.findViewById(R.id.rating_info);



        }
    }

    /**
     * Shows the logo only on position 0 and hides it elsewhere, so a recycled first-row view
     * doesn't carry the logo to other rows.
     */
    private void loadLogo(ImageView imageView, int position) {
        if (position == 0) {
            imageView.setVisibility(View.VISIBLE);
            loadImageInGlide(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the logo URL stored with the login data, with the bundled logo as placeholder while
     * Glide loads it; without a URL the bundled logo is set directly.
     */
    private void loadImageInGlide(ImageView imageView) {
        if (new SharedPrefManager(context).getLoginPref().getCostCenterLogo() != null) {
            String imageUrl = new SharedPrefManager(context).getLoginPref().getCostCenterLogo();
            Glide.with(context).load(imageUrl).placeholder(R.drawable.logo_aldaren_1125x272).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.logo_aldaren_1125x272);
        }
    }

}
