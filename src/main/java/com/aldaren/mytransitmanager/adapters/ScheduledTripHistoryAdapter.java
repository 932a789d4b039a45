/*
 * Shows a list of past scheduled trips: each row is filled from one trip bean and has its date,
 * addresses, pickup window, actual times, fare, status and rating. Because RecyclerView reuses row
 * views, onBindViewHolder sets every style, visibility and click listener that any row can change,
 * so nothing carries over from a previous trip. Tapping "rate" opens RatingActivity through the
 * hosting NavActivity with SCHEDULED_TRIP_HISTORY_RATING, and updateRateANDfeedBack writes a new
 * rating back into the list and redraws that row. refreshList replaces the whole list. The
 * megaphone icon swaps the main container to the alert history for that booking.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.RatingActivity;
import com.aldaren.mytransitmanager.fragment.AlertHistoryByTripFragment;
import com.aldaren.mytransitmanager.fragment.ScheduleTripHistory2;
import com.aldaren.mytransitmanager.interfaces.RatingFeedbackListener;
import com.aldaren.mytransitmanager.model.response.GetTripsToRateResponse;
import com.aldaren.mytransitmanager.model.response.ScheduledTripHistoryResponse;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Renders the rows itself, but opening other screens goes through casts of the context to
 * NavActivity, so the context must be that activity.
 */
public class ScheduledTripHistoryAdapter extends RecyclerView.Adapter<ScheduledTripHistoryAdapter.MyViewHolder> {

    /**
     * The adapter owns this list; refreshList copies the caller's items into it, so later changes
     * to the caller's list only show after another refreshList.
     */
    List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTripBeanList;
    Context context;
    ScheduledTripHistoryAdapter scheduledTripAdapter;
    String currentSeverTime = null;
    /**
     * Request code given to startActivityForResult when opening the rating screen; the activity's
     * result handling receives it back to tell this request apart.
     */
    public static final int SCHEDULED_TRIP_HISTORY_RATING = 45454;
    /**
     * Receives the saved feedback text when a rated trip's star area is tapped.
     */
    RatingFeedbackListener ratingFeedbackListener;

    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, whreMyLocationTxt, pickUpTxt, destinaionTxt, pickUpWindowTxt, pickupEst,
                txtDropEst, txtVehicalNo, txtDriver, txtScheduledTime, txtDepartedAt, arrivedAtTxt, departedLabel, txtPickupLBL, txtDestinationLBL, txtFare, txtFareCollected, txtStatus, rateThisTrip, txtAppTime;
        ImageView imgMegaPhone, imgHeaderBg;
        LinearLayout departed_at_layout, rateThisTripContainer, fareLayout, vehicleLayout, arrivedDepartedLayout, ratedStarContainer;
        LinearLayout arrivedAtLayout;
        RatingBar ratingBar;
        ImageView ratingInfo;

        public MyViewHolder(View view) {
            super(view);
            txtDate = view.findViewById(R.id.txt_date);
            pickUpTxt = view.findViewById(R.id.pickup_txt);
            destinaionTxt = view.findViewById(R.id.destination_txt);
            pickUpWindowTxt = view.findViewById(R.id.txt_pickup_window);
            pickupEst = view.findViewById(R.id.pickup_est);
            txtAppTime = view.findViewById(R.id.app_time);
            txtDropEst = view.findViewById(R.id.txt_drop_est);
            txtVehicalNo = view.findViewById(R.id.txt_vehical_no);
            txtDriver = view.findViewById(R.id.txt_driver);
            whreMyLocationTxt = view.findViewById(R.id.whre_my_location_txt);
            txtScheduledTime = view.findViewById(R.id.txt_scheduled_time);
            txtDepartedAt = view.findViewById(R.id.txt_departed_at);
            arrivedAtTxt = view.findViewById(R.id.arrived_at_txt);
            departedLabel = view.findViewById(R.id.departed_label);
            arrivedDepartedLayout = view.findViewById(R.id.arrived_departed_layout);
            fareLayout = view.findViewById(R.id.fare_layout);
            vehicleLayout = view.findViewById(R.id.vehicle_layout);
            arrivedAtLayout = view.findViewById(R.id.arrived_at_layout);
            imgHeaderBg = view.findViewById(R.id.img_header_bg);
            imgMegaPhone = view.findViewById(R.id.mega_phone_imageview);
            txtPickupLBL = view.findViewById(R.id.pickup_lbl);
            txtDestinationLBL = view.findViewById(R.id.destination_lbl);
            txtFare = view.findViewById(R.id.txt_fare);
            txtFareCollected = view.findViewById(R.id.txt_fare_collected);
            txtStatus = view.findViewById(R.id.txt_status);
            rateThisTrip = view.findViewById(R.id.rate_this_trip);
            rateThisTripContainer = view.findViewById(R.id.rate_this_trip_container);
            ratedStarContainer = view.findViewById(R.id.rated_star_container);
            ratingBar = view.findViewById(R.id.rating_bar);
            ratingInfo = view.findViewById(R.id.rating_info);

        }
    }

    /**
     * Starts with an empty list, so the list shows no rows until refreshList is called.
     */
    public ScheduledTripHistoryAdapter(Context context, RatingFeedbackListener ratingFeedbackListener) {
        this.context = context;
        sceduleTripBeanList = new ArrayList<>();
        scheduledTripAdapter = this;
        this.ratingFeedbackListener = ratingFeedbackListener;
    }

    @Override
    public ScheduledTripHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheduled_trips_history_single_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ScheduledTripHistoryAdapter.MyViewHolder holder, final int position) {
        final ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean sceduleTripBean = sceduleTripBeanList.get(position);

        // Adds the weekday name in parentheses to an "MM/dd/yy" date; a date that can't be parsed
        // is shown as it came in.
        holder.txtDate.setText(getDayOfWeek(sceduleTripBean.getLDate()));

        holder.pickUpTxt.setText(sceduleTripBean.getPUAddress());
        // Screen readers read the label together with the address.
        holder.txtPickupLBL.setContentDescription("pick-up "+sceduleTripBean.getPUAddress());
        holder.destinaionTxt.setText(sceduleTripBean.getDOAddress());

        holder.txtDestinationLBL.setContentDescription("Destination "+sceduleTripBean.getDOAddress());
        holder.ratingBar.setRating(sceduleTripBean.getRating());

        // The info icon shows only when there is feedback that isn't just whitespace, which
        // matches the check in the star-area click handler below.
        if (sceduleTripBean.getFeedback() != null && sceduleTripBean.getFeedback().trim().length() > 0)
            holder.ratingInfo.setVisibility(View.VISIBLE);
        else
            holder.ratingInfo.setVisibility(View.GONE);

        // A rating of 1 or more means the trip was rated already, so the link offers to update it.
        if (sceduleTripBean.getRating() >= 1)
            holder.rateThisTrip.setText(Html.fromHtml(context.getString(R.string.update_rating)));
        else
            holder.rateThisTrip.setText(Html.fromHtml(context.getString(R.string.rate_this_trip)));

        // Taps do nothing when the feedback is blank; otherwise the listener receives the raw
        // feedback text.
        holder.ratedStarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sceduleTripBean.getFeedback() != null && sceduleTripBean.getFeedback().trim().length() > 0) {
                    ratingFeedbackListener.onRatingMessageReceive(sceduleTripBean.getFeedback());
                }
            }
        });

        // Status "3" is labelled "In Progress". Both branches set the label, text and background
        // colors, so a recycled row does not keep the label or the highlight.
        if (sceduleTripBean.getPStatus().equalsIgnoreCase("3")) {
            holder.pickUpWindowTxt.setText("In Progress");
            holder.pickUpWindowTxt.setTextColor(context.getResources().getColor(R.color.white));
            holder.pickUpWindowTxt.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.pickUpWindowTxt.setText("");
            holder.pickUpWindowTxt.setTextColor(context.getResources().getColor(R.color.black));
            holder.pickUpWindowTxt.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
        }
        // An empty appointment time is shown as "-".
        if (sceduleTripBean.getApptTime().length() == 0) {
            holder.txtAppTime.setText("-");
        } else {
            holder.txtAppTime.setText(sceduleTripBean.getApptTime());
        }

        holder.txtVehicalNo.setText(sceduleTripBean.getVehicleNo());
        holder.txtDriver.setText(sceduleTripBean.getFirstName());
        // These lines return both address views to plain black text with no paint flags and no
        // click handler, and hide the location link, so a reused row shows none of these.
        holder.pickUpTxt.setTextColor(context.getResources().getColor(R.color.black));
        holder.pickUpTxt.setPaintFlags(0);
        holder.pickUpTxt.setOnClickListener(null);
        holder.destinaionTxt.setTextColor(context.getResources().getColor(R.color.black));
        holder.destinaionTxt.setPaintFlags(0);
        holder.destinaionTxt.setOnClickListener(null);
        holder.whreMyLocationTxt.setVisibility(View.GONE);


        // Both ends of the window start as the scheduled pickup time, and a positive early or late
        // value replaces that end. For example, SchEarly 50400 seconds gives "02:00PM" as the
        // start.
        String startTime = formatTime(sceduleTripBean.getPUSchTime());
        String endTime = formatTime(sceduleTripBean.getPUSchTime());
        if (sceduleTripBean.getSchEarly() > 0) {
            startTime = formatTime(sceduleTripBean.getSchEarly());
        }
        if (sceduleTripBean.getSchLate() > 0) {
            endTime = formatTime(sceduleTripBean.getSchLate());
        }

        try {
            holder.txtScheduledTime.setText(startTime + " - " + endTime);
        } catch (Exception e) {
            Log.d("Exception",e.getMessage());
        }

        // Actual times come as strings of seconds after midnight; a non-numeric string makes
        // Integer.parseInt throw and stops binding this row.
        holder.arrivedAtTxt.setText(formatTime(Integer.parseInt(sceduleTripBean.getActualArriveTimeInSec())));
        holder.txtDepartedAt.setText(formatTime(Integer.parseInt(sceduleTripBean.getActualDepartTimeInSec())));

        // Hides the stars of unrated trips; the Completed and Not completed branches below show
        // them again only when the rating is above 0.
        if (sceduleTripBean.getRating() < 1)
            holder.ratedStarContainer.setVisibility(View.GONE);

        // The fare is printed with two decimals in the default locale, so "12.5" shows as "$
        // 12.50".
        String fare = String.format("%.2f", Double.parseDouble(sceduleTripBean.getFare()));
        holder.txtFare.setText("$ " + fare);
        String fareCollected = String.format("%.2f", Double.parseDouble(sceduleTripBean.getFareCollected()));
        holder.txtFareCollected.setText("$ " + fareCollected);

        // Converts this trip into the bean RatingActivity expects. The row position goes along as
        // "pos", matching the position argument of updateRateANDfeedBack.
        holder.rateThisTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean ratetripDataBeanObj = new GetTripsToRateResponse().parseGetTripsToRateResponse(sceduleTripBean);

                Intent intent = new Intent(context, RatingActivity.class);
                intent.putExtra("isRedirectFromHistoy", true);
                intent.putExtra("pos", position);
                intent.putExtra("tripsBeans", ratetripDataBeanObj);
                ((NavActivity) context).startActivityForResult(intent, SCHEDULED_TRIP_HISTORY_RATING);
            }
        });

        // The highlight compares the raw fare strings ignoring case, not the numbers shown, so
        // "10" and "10.00" count as different.
        if (!sceduleTripBean.getFare().equalsIgnoreCase(sceduleTripBean.getFareCollected())) {
            holder.txtFareCollected.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtFareCollected.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.txtFareCollected.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtFareCollected.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
        }

        // Reads the booking id from the list at the position bound here. The fragment in the main
        // container must be a ScheduleTripHistory2, or the cast throws. Its isRefreshNeed flag is
        // cleared before the alert fragment replaces it.
        holder.imgMegaPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bookingId = sceduleTripBeanList.get(position).getBookingid();
                FragmentManager fragmentManager = ((NavActivity) context).getSupportFragmentManager();
                ScheduleTripHistory2 scheduleTripHistory2 = (ScheduleTripHistory2) fragmentManager.findFragmentById(R.id.main_container);
                scheduleTripHistory2.isRefreshNeed = false;
                AlertHistoryByTripFragment alertHistoryByTripFragment = new AlertHistoryByTripFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bookingID", bookingId);
                alertHistoryByTripFragment.setArguments(bundle);
                ((NavActivity) context).replaceFragment(R.id.main_container, alertHistoryByTripFragment, true);
            }
        });

        // Status is chosen in this order: no-show first, then cancelled, then completed, and
        // otherwise "Not completed". Every branch sets the visibility of all four layouts, the
        // status colors and both rating views, so a reused row is fully reset.
        String statusTxt = "";
        // A no-show keeps only the time block, relabelled as the no-show time, and hides arrival,
        // vehicle, fare and all rating views.
        if (sceduleTripBean.getNoShow().equalsIgnoreCase("Y")) {
            holder.arrivedDepartedLayout.setVisibility(View.VISIBLE);
            holder.departedLabel.setText("Noshow time");
            holder.vehicleLayout.setVisibility(View.GONE);
            holder.fareLayout.setVisibility(View.GONE);
            holder.arrivedAtLayout.setVisibility(View.GONE);
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.rateThisTripContainer.setVisibility(View.GONE);
            holder.rateThisTrip.setVisibility(View.GONE);
            holder.ratedStarContainer.setVisibility(View.GONE);
            statusTxt = "NoShow";
        } else if (sceduleTripBean.getCancelled().equalsIgnoreCase("Y")) {
            holder.departedLabel.setText("Departed at");
            holder.arrivedDepartedLayout.setVisibility(View.GONE);
            holder.vehicleLayout.setVisibility(View.GONE);
            holder.fareLayout.setVisibility(View.GONE);
            holder.arrivedAtLayout.setVisibility(View.VISIBLE);
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.rateThisTripContainer.setVisibility(View.GONE);
            holder.rateThisTrip.setVisibility(View.GONE);
            holder.ratedStarContainer.setVisibility(View.GONE);
            statusTxt = "Cancelled";
        } else if (sceduleTripBean.getCompleted().equalsIgnoreCase("Y")) {
            holder.departedLabel.setText("Departed at");
            holder.arrivedDepartedLayout.setVisibility(View.VISIBLE);
            holder.vehicleLayout.setVisibility(View.VISIBLE);
            holder.fareLayout.setVisibility(View.VISIBLE);
            holder.arrivedAtLayout.setVisibility(View.VISIBLE);
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
            // Only completed trips get the rate link.
            holder.rateThisTripContainer.setVisibility(View.VISIBLE);
            holder.rateThisTrip.setVisibility(View.VISIBLE);
            if (sceduleTripBean.getRating() > 0)
                holder.ratedStarContainer.setVisibility(View.VISIBLE);
            statusTxt = "Completed";
        } else {
            holder.departedLabel.setText("Departed at");
            holder.arrivedDepartedLayout.setVisibility(View.VISIBLE);
            holder.vehicleLayout.setVisibility(View.VISIBLE);
            holder.fareLayout.setVisibility(View.VISIBLE);
            holder.arrivedAtLayout.setVisibility(View.VISIBLE);
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
            holder.rateThisTripContainer.setVisibility(View.GONE);
            holder.rateThisTrip.setVisibility(View.GONE);
            if (sceduleTripBean.getRating() > 0)
                holder.ratedStarContainer.setVisibility(View.VISIBLE);
            statusTxt = "Not completed";
        }

        holder.txtStatus.setText(statusTxt);
        // Only the first row shows the logo header.
        loadLogo(holder.imgHeaderBg, position);

    }

    /**
     * Changes the bean in place and redraws only that row; position must be a valid index in the
     * current list, or get throws.
     */
    public void updateRateANDfeedBack(int position, String feedback, int rating) {
        sceduleTripBeanList.get(position).setFeedback(feedback);
        sceduleTripBeanList.get(position).setRating(rating);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return sceduleTripBeanList.size();
    }

    /**
     * A null list clears the adapter, so no rows are shown.
     */
    public void refreshList(List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> tripHistories) {
        sceduleTripBeanList.clear();
        if (tripHistories != null)
            sceduleTripBeanList.addAll(tripHistories);
        notifyDataSetChanged();
    }

    public void setCurrentSeverTime(String currentSeverTime) {
        this.currentSeverTime = currentSeverTime;
    }

    /**
     * Returns false at once when pstatus is null or empty. Otherwise it turns the hour and minute
     * of currentTime into seconds after midnight and compares them with a start 35 minutes earlier
     * than the enabled time, or than the scheduled time when the enabled time is negative.
     */
    private boolean isMapLinkShow(String hours, String enabledMinute, String currentTime, String pstatus) {
        SimpleDateFormat mHourFormat = new SimpleDateFormat("hh:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
        boolean isShowMapLink = false;
        if (pstatus == null || pstatus.equalsIgnoreCase("")) {
            return isShowMapLink;
        }
        try {
            // The parse pattern has an AM/PM marker, so getHours returns 0–23. For example, 2:10
            // PM gives 14*3600 + 10*60 = 51000 seconds; an enabled time of 52200 becomes 50100,
            // and 51000 > 50100 shows the link.
            Date currentDate = displayFormat.parse(currentTime);
            int currentHour = currentDate.getHours();
            int currentMin = currentDate.getMinutes();
            long hrSec = Long.parseLong(hours);
            long enabledMinSec = Long.parseLong(enabledMinute);
            currentHour = currentHour * 3600;
            currentMin = currentMin * 60;
            long totalSec = currentMin + currentHour;

            // The link shows from 35 minutes before the enabled (or scheduled) time
            if (enabledMinSec > -1) {
                enabledMinSec = enabledMinSec - (35 * 60);
                if (totalSec > enabledMinSec)
                    isShowMapLink = true;
            } else if (totalSec > (hrSec - (35 * 60)))
                isShowMapLink = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isShowMapLink;
    }

    /**
     * Turns a 24-hour "HH:mm" time into 12-hour text with a marker, so "14:30" becomes "02:30PM".
     * Text that can't be parsed is returned unchanged.
     */
    private String formatTime(String dateTime) {
        String formattedTime = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mmaa");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = parseFormat.parse(dateTime);
            formattedTime = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            formattedTime = dateTime;
        }
        return formattedTime;
    }

    // Seconds after midnight; times past the first day are marked with "(+)"
    private String formatTime(int timeInSeconds) {
        String formattedTime = null;
        int nextDayTimeInSeconds = timeInSeconds;
        int secs, mins, hrs;
        boolean isNextDay = false;
        // Only values strictly above one day roll over. 90000 becomes 3600, which shows as
        // "01:00AM(+)". Exactly 86400 gives 0, so it stays at 24 hours; lenient parsing turns that
        // into midnight, shown as "12:00AM" without the marker.
        nextDayTimeInSeconds -= 86400;
        if (nextDayTimeInSeconds > 0) {
            timeInSeconds = nextDayTimeInSeconds;
            isNextDay = true;
        }

        // Splits the seconds into hours, minutes and seconds; the parts are not zero-padded
        // because the parser accepts single digits.
        secs = timeInSeconds % 60;
        timeInSeconds /= 60;
        mins = timeInSeconds % 60;
        hrs = timeInSeconds / 60;


        SimpleDateFormat parse = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = parse.parse(hrs + ":" + mins + ":" + secs);
            if (isNextDay)
                formattedTime = new SimpleDateFormat("hh:mmaa(+)").format(date);
            else
                formattedTime = new SimpleDateFormat("hh:mmaa").format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            // When parsing fails, midnight text is returned, not the input.
            formattedTime = "00:00AM";
        }

        return formattedTime;

    }
    /**
     * Parses an "MM/dd/yy" date and formats it again with the full weekday name added; when
     * parsing fails the input is returned as it is.
     */
    private String getDayOfWeek(String date){
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM/dd/yy (EEEE)");

        SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yy");
        try {
            Date mDate = parseFormat.parse(date);
            return displayFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Shows the logo on row 0 only. Other rows hide it explicitly because a reused view may come
     * from row 0.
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
     * Loads the URL from getCostCenterLogo() with the bundled logo as placeholder. When there is no
     * URL, the bundled logo is set directly.
     */
    private void loadImageInGlide(ImageView imageView) {
        // Reads the login preferences twice, once to check for a logo URL and once to get it.
        if (new SharedPrefManager(context).getLoginPref().getCostCenterLogo() != null) {
            String imageUrl = new SharedPrefManager(context).getLoginPref().getCostCenterLogo();
            Glide.with(context).load(imageUrl).placeholder(R.drawable.logo_aldaren_1125x272).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.logo_aldaren_1125x272);
        }
    }

}
