/*
 * Renders scheduled trips as RecyclerView cards showing the date with its weekday, the pickup and
 * drop-off addresses, the pickup window or an in-progress badge, estimated times, the appointment
 * time, vehicle, driver and fare. Trip times arrive as seconds past midnight and formatTime turns
 * them into clock text. For trips dated "Today", the server time set through setCurrentSeverTime
 * decides whether address links and the "where's my vehicle" link appear. The same server time
 * decides, for every trip, whether the cancel button appears. It has to be set before rows bind,
 * because each bind parses it. Link taps go to the AdressClickListner and cancel taps go to the
 * ScheduledTripVM.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.response.ScheduledTripResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripVM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduledTripAdapter extends RecyclerView.Adapter<ScheduledTripAdapter.MyViewHolder>  {

    Context context;
    ScheduledTripAdapter scheduledTripAdapter;
    List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean> sceduleTripBeanList = null;
    ScheduledTripVM scheduledTripVM;
    /**
     * Server clock text in "MM/dd/yy hh:mm:ss a" form; only its hour and minute are used, compared
     * against trip times in seconds since midnight.
     */
    String currentSeverTime = null;


    /**
     * Receives link taps; only the three-argument constructor sets it, and the link handlers below
     * call it.
     */
    AdressClickListner adressClickListner;

    public ScheduledTripAdapter(Context context, ScheduledTripVM scheduledTripVM) {
        this.context=context;
        this.sceduleTripBeanList = new ArrayList<>();
        this.scheduledTripAdapter= this;
        this.scheduledTripVM = scheduledTripVM;
    }

    public ScheduledTripAdapter(Context context, ScheduledTripVM scheduledTripVM, AdressClickListner adressClickListner) {
        this.context=context;
        this.sceduleTripBeanList = new ArrayList<>();
        this.scheduledTripAdapter= this;
        this.scheduledTripVM = scheduledTripVM;
        this.adressClickListner = adressClickListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sheduled_trips_single_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean sceduleTripBean = sceduleTripBeanList.get(position);
        holder.dateTxt.setText(getDayOfWeek(sceduleTripBean.getLDate()));
        holder.pickUpTxt.setText(sceduleTripBean.getPUAddress());
        holder.pickupLBL.setContentDescription(context.getString(R.string.pick_up)+" "+sceduleTripBean.getPUAddress());
        holder.destinaionTxt.setText(sceduleTripBean.getDOAddress());
        holder.destinationLBL.setContentDescription(context.getString(R.string.destination)+" "
                +""+sceduleTripBean.getDOAddress());

        // PStatus "3" replaces the pickup window with a highlighted in-progress badge.
        if (sceduleTripBean.getPStatus().equalsIgnoreCase("3") ) {//In progress
            holder.pickUpWindowTxt.setText(context.getString(R.string.In_Progress));
            holder.pickUpWindowTxt.setTextColor(context.getResources().getColor(R.color.white));
            holder.pickUpWindowTxt.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {

            // The window runs from the scheduled early time to the late time, e.g. 28800 and 30600
            // give "08:00AM - 08:30AM".
            holder.pickUpWindowTxt.setText(formatTime(Integer.parseInt(sceduleTripBean.getSchEarlyTimeInSec())) + " - " + formatTime(Integer.parseInt(sceduleTripBean.getSchLateTimeInSec())));
            holder.pickUpWindowTxt.setTextColor(context.getResources().getColor(R.color.black));
            holder.pickUpWindowTxt.setBackgroundColor(context.getResources().getColor(R.color.transpernt));
        }
        // A missing or zero estimate shows "-" instead of a time.
        if(sceduleTripBean.getESTTIMEInSec() != null && Integer.parseInt(sceduleTripBean.getESTTIMEInSec()) > 0)
            holder.pickupEst.setText(formatTime(Integer.parseInt(sceduleTripBean.getESTTIMEInSec())));
        else
            holder.pickupEst.setText("-");

        if(sceduleTripBean.getDOffEstInSec() != null && Integer.parseInt(sceduleTripBean.getDOffEstInSec()) > 0)
            holder.txtDropEst.setText(formatTime(Integer.parseInt(sceduleTripBean.getDOffEstInSec())));
        else
            holder.txtDropEst.setText("-");

        // The display text decides the dash, while the separate seconds field supplies the
        // formatted time.
        if (sceduleTripBean.getApptTime().length()==0){
            holder.txtAppTime.setText("-");
        }else {
            holder.txtAppTime.setText(formatTime(Integer.parseInt(sceduleTripBean.getApptTimeInSec())));
        }

        holder.txtVehicalNo.setText(sceduleTripBean.getVehicleNo());
        holder.txtDriver.setText(sceduleTripBean.getDriver());

        // Rows are recycled, so the link color, underline and listeners left by a previous trip
        // are reset here before the today-only rules below add them back.
        holder.pickUpTxt.setTextColor(context.getResources().getColor(R.color.black));
        holder.pickUpTxt.setPaintFlags(0);
        holder.pickUpTxt.setOnClickListener(null);

        holder.destinaionTxt.setTextColor(context.getResources().getColor(R.color.black));
        holder.destinaionTxt.setPaintFlags(0);
        holder.destinaionTxt.setOnClickListener(null);
        holder.whreMyLocationTxt.setVisibility(View.GONE);

        // The fare falls back to 0.0 when it is missing or can't be parsed; otherwise it is
        // rounded to two decimals, e.g. " 12.5 " becomes "12.50".
        String fare = "0.0";
        try {
            double dFare = Double.parseDouble(sceduleTripBean.getFare().trim());
            fare = String.format("%.2f", dFare);
        }catch (Exception e) {}
        holder.fare.setText("$ "+fare);


        // Links are offered only for trips dated "Today". PStatus 0 to 2 can get the pickup link,
        // and PStatus 3 or 4 with DStatus 0 to 2 gets the destination link.
        if (sceduleTripBean.getLDate().equalsIgnoreCase("Today")) {
            if (sceduleTripBean.getPStatus().equalsIgnoreCase("0")
                    || sceduleTripBean.getPStatus().equalsIgnoreCase("1")
                    || sceduleTripBean.getPStatus().equalsIgnoreCase("2")){

                // The pickup link appears only once a vehicle is assigned and the pickup time is
                // near, as isMapLinkShow decides.
                if (isMapLinkShow(sceduleTripBean.getESTTIMEInSec(), sceduleTripBean.getSchEarlyTimeInSec(), currentSeverTime, sceduleTripBean.getVehicleNo())) {
                    holder.pickUpTxt.setTextColor(context.getResources().getColor(R.color.linkColor));
                    holder.pickUpTxt.setPaintFlags(holder.pickUpTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // Announces the "where's my vehicle" control to screen readers along with the
                    // date.
                    holder.dateTxt.setContentDescription(context.getString(R.string.Today)+"\n"+context.getString(R.string.where_s_my_vehicle)+"button");
                    holder.whreMyLocationTxt.setVisibility(View.VISIBLE);
                    holder.whreMyLocationTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // true marks this as a pickup-side tap.
                            adressClickListner.OnClick(sceduleTripBean, true);
                        }
                    });
                }
            }

            if (sceduleTripBean.getPStatus().equalsIgnoreCase("4")
                    || sceduleTripBean.getPStatus().equalsIgnoreCase("3") ) {

                if (sceduleTripBean.getDStatus().equalsIgnoreCase("0")
                        || sceduleTripBean.getDStatus().equalsIgnoreCase("1")
                        || sceduleTripBean.getDStatus().equalsIgnoreCase("2")) {

                    holder.destinaionTxt.setTextColor(context.getResources().getColor(R.color.linkColor));
                    holder.destinaionTxt.setPaintFlags(holder.destinaionTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    holder.destinaionTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // false marks this as a drop-off-side tap; the "where's my vehicle"
                            // link below reports the same.
                            adressClickListner.OnClick(sceduleTripBean, false);
                        }
                    });

                    holder.dateTxt.setContentDescription(context.getString(R.string.Today)+"\n"+context.getString(R.string.where_s_my_vehicle)+"button");
                    holder.whreMyLocationTxt.setVisibility(View.VISIBLE);
                    holder.whreMyLocationTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adressClickListner.OnClick(sceduleTripBean, false);
                        }
                    });
                }
            }
        } else {
            // Trips not dated today keep the plain, unlinked styling.
            holder.pickUpTxt.setTextColor(context.getResources().getColor(R.color.black));
            holder.pickUpTxt.setPaintFlags(0);

            holder.destinaionTxt.setTextColor(context.getResources().getColor(R.color.black));
            holder.destinaionTxt.setPaintFlags(0);
            holder.destinaionTxt.setOnClickListener(null);
            holder.whreMyLocationTxt.setVisibility(View.GONE);
        }

        // Stays 0 when the scheduled pickup seconds can't be parsed.
        int schTimeInSec = 0;
        try {
            schTimeInSec = Integer.parseInt(sceduleTripBean.getPUSchTimeInSec());
        }catch (Exception e) {

        }
        // Only today's trips are checked against the clock; other dates depend only on the cost
        // center settings.
        boolean showCancelButton = showsCancelButton(currentSeverTime, sceduleTripBean.getLDate().equalsIgnoreCase("Today"), schTimeInSec);
        if(showCancelButton) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.GONE);
        }

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third argument, "cancle trip |" followed by the booking id, tells the view
                // model which action and booking the confirmation is for; the last argument passes
                // whether a cancel reason is required.
                scheduledTripVM.showAlertWithNegativeButton(context.getString(R.string.cancel_trip_for) + "\n\n" + getDayOfWeek(sceduleTripBean.getLDate()) + " "+ context.getString(R.string.at) + " " + sceduleTripBean.getPUAddress() + "?", context.getString(R.string.alerts), "cancle trip "+"|"+sceduleTripBean.getBookingid(), sceduleTripBean.getReasonNeeded());
            }
        });

        // Only the first row shows the logo, so it acts as a header for the list.
        loadLogo(holder.imgHeaderBg,position);
    }

    @Override
    public int getItemCount() {
        return sceduleTripBeanList.size();
    }

    /**
     * Copies the given trips into the adapter's own list; null leaves the list empty, and every
     * row is rebound.
     */
    public void refreshList(List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean> list) {
        this.sceduleTripBeanList.clear();
        if(list != null)
            this.sceduleTripBeanList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Only stores the time; rows pick it up on their next bind, such as after refreshList.
     */
    public void setCurrentSeverTime(String time){
        this.currentSeverTime = time;
    }







    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dateTxt, pickUpTxt, destinaionTxt, pickUpWindowTxt,  pickupEst, txtAppTime, txtDropEst, txtVehicalNo, txtDriver, whreMyLocationTxt, pickupLBL, destinationLBL, fare;
        ImageView imgHeaderBg;
        Button cancelButton;

        public MyViewHolder(View view) {
            super(view);

            dateTxt = view.findViewById(R.id.txt_date);
            pickUpTxt = view.findViewById(R.id.pickup_txt);
            destinaionTxt = view.findViewById(R.id.destination_txt);
            pickUpWindowTxt = view.findViewById(R.id.txt_pickup_window);
            pickupEst = view.findViewById(R.id.pickup_est);
            txtAppTime = view.findViewById(R.id.app_time);
            txtDropEst = view.findViewById(R.id.txt_drop_est);
            txtVehicalNo = view.findViewById(R.id.txt_vehical_no);
            txtDriver = view.findViewById(R.id.txt_driver);
            whreMyLocationTxt = view.findViewById(R.id.whre_my_location_txt);
            imgHeaderBg = view.findViewById(R.id.img_header_bg);
            pickupLBL = view.findViewById(R.id.pickup_lbl);
            destinationLBL = view.findViewById(R.id.destination_lbl);
            fare = view.findViewById(R.id.txt_fare);
            cancelButton = view.findViewById(R.id.cancel_button);
        }
    }

    public void getLocattionAccec(){}


    // The map link shows once the current server time is within 35 minutes of the
    // scheduled early time (or of the estimate when no early time is set)
    private boolean isMapLinkShow(String estTimeInSec, String earlyTimeInSec, String currentTime, String vehicleNo) {
        Date time=null;
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", new Locale("en", "US"));
        SimpleDateFormat sdfTime = new SimpleDateFormat("MM/dd/yy hh:mm:ss a", new Locale("en", "US"));
        // With no vehicle number there is nothing to track, so the link stays hidden.
        if(vehicleNo != null && !vehicleNo.equalsIgnoreCase("")) {
            try {
                time = sdfTime.parse(currentTime);

                long estTime = Long.parseLong(estTimeInSec);
                long earlyTime = Long.parseLong(earlyTimeInSec);
                // Current time in seconds since midnight from hour and minute only, e.g. 2:40 PM
                // gives 14*3600 + 40*60 = 52800.
                long crTime = (time.getHours() * 60 * 60) + (time.getMinutes() * 60);

                // An early time of -1 or less means none is set, so the estimate is used. E.g. an
                // early time of 30600 (08:30) sets the threshold at 28500: the link shows from
                // 07:56, but not at 07:55 exactly.
                if(earlyTime > -1) {
                    if (crTime > (earlyTime - (35*60)))
                        return true;
                } else {
                    if (crTime > (estTime - (35*60)))
                        return true;
                }
            } catch (ParseException | NumberFormatException e) {
                // Unparsable times or numbers leave the link hidden.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Cancel is allowed only when the selected cost center has a positive lead time and a
     * non-empty cancel type. Trips not dated today then qualify right away, while a trip today
     * qualifies only if now plus the lead time is still before the scheduled pickup. E.g. lead
     * 3600, now 52800 and pickup 57600 give 56400 < 57600, so the button shows.
     */
    private boolean showsCancelButton (String currentTime, boolean isToday, int schTimeInSec) {

        Date time=null;
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", new Locale("en", "US"));
        SimpleDateFormat sdfTime = new SimpleDateFormat("MM/dd/yy hh:mm:ss a", new Locale("en", "US"));
        try {
            time = sdfTime.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long crTime = (time.getHours() * 60 * 60) + (time.getMinutes() * 60);

        int paraCancelAheadSecs = 0;
        try{
            // A missing or non-numeric lead time leaves 0, which hides the button.
            paraCancelAheadSecs = Integer.parseInt(LoginRepo.getInstance().getSelectedCCBean().getParaCancelAheadSecs());
        }catch (Exception e){}

        if( (paraCancelAheadSecs > 0)
                && (LoginRepo.getInstance().getSelectedCCBean().getCancelType() != null && !(LoginRepo.getInstance().getSelectedCCBean().getCancelType().equalsIgnoreCase("")))) {
            if (isToday) {
                if ((crTime + paraCancelAheadSecs) < schTimeInSec)
                    return true;
            } else {
                return true;
            }
        }
        return false;
    }

    // Formats seconds past midnight; times past one day are marked with "(+)"
    private String formatTime(int sec) {
        boolean flag24hr = false;
        // Only values strictly above 86400 are moved back one day and flagged, e.g. 90000 becomes
        // 3600 and formats as "01:00AM(+)".
        if (sec-86400 > 0) {
            flag24hr = true;
            sec = sec - 86400;
        }
        int seconds = sec % 60;
        int minutes = (sec/60) % 60;
        int hours   = (sec/60) / 60;

        // Parsing the parts into a Date lets SimpleDateFormat turn the 24-hour values into 12-hour
        // time with an AM/PM marker.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            d = f.parse(hours+":"+minutes+":"+seconds);
            if (flag24hr) {
                return new SimpleDateFormat("hh:mmaa(+)").format(d);
            }
            return new SimpleDateFormat("hh:mmaa").format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returned only when the built time string fails to parse.
        return "00:00AM";
    }

    private void loadLogo(ImageView imgHeaderBg, int position){
        if(position == 0) {
            imgHeaderBg.setVisibility(View.VISIBLE);
            loadImageInGlide(imgHeaderBg);
        } else
            imgHeaderBg.setVisibility(View.GONE);
    }

    private void loadImageInGlide(ImageView imgHeaderBg){
        SharedPrefManager prefManager = new SharedPrefManager(context);
        // Uses the cost center logo URL saved with the login when there is one; otherwise the
        // bundled logo is set directly.
        if(prefManager.getLoginPref().getCostCenterLogo() != null) {
            String url = prefManager.getLoginPref().getCostCenterLogo();
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.logo_aldaren_1125x272)
                    .into(imgHeaderBg);
        }else
            imgHeaderBg.setImageResource(R.drawable.logo_aldaren_1125x272);
    }

    /**
     * Labels such as "Today" don't match "MM/dd/yy" and come back unchanged; parsable dates get
     * the weekday name added in parentheses.
     */
    private String getDayOfWeek(String dateStr) {
        String dayOfWeek = dateStr;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
        try {
            Date date = sdf.parse(dateStr);
            dayOfWeek = new SimpleDateFormat("MM/dd/yy (EEEE)").format(date);
        } catch(ParseException e){
            e.printStackTrace();
        }
        return dayOfWeek;
    }

    /**
     * isPickup is true for the pickup-side link on trips not yet picked up, and false for the
     * destination and drop-off "where's my vehicle" links.
     */
    public interface AdressClickListner {
        void OnClick(ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean sceduleTripBean, boolean isPickup);
    }
}
