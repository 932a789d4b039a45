/*
 * Lists a passenger's saved alerts as RecyclerView cards and routes taps on them to the view
 * model. Each bind formats the alert's type, start and end date-time, weekday mask, selected
 * options and recipient counts, and flags para alerts that are not yet verified. Tapping the
 * alert, email or text counters opens a dialog with the full list through viewModel.showAlert.
 * Edit and delete go to MyAlertViewModel, and delete only does so after a confirmation dialog from
 * NavActivity. refreshList replaces the list, removeMyAlertItem shrinks it, and refreshMenu stores
 * the menu that is passed along on edit.
 */
package com.aldaren.mytransitmanager.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.MyAlertResponse.LoadDataResponseBean.MenuBean;
import com.aldaren.mytransitmanager.model.response.MyAlertResponse.LoadDataResponseBean.MyAlertsBean;
import com.aldaren.mytransitmanager.model.response.MyAlertResponse.LoadDataResponseBean.MyAlertsBean.AlertsBean;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.MyAlertViewModel;

import java.util.ArrayList;
import java.util.List;

public class MyAlertAdapter extends RecyclerView.Adapter<MyAlertAdapter.MyViewHolder> {
    private final List<MyAlertsBean> myAlertBeanList;
    /**
     * Typed as BaseViewModel, but delete, edit and removeMyAlertItem cast it to MyAlertViewModel,
     * so those paths need that subclass.
     */
    private final BaseViewModel viewModel;
    int deletepos = 0;
    /**
     * Null until refreshMenu is called; the edit tap passes whatever value is stored at that
     * moment.
     */
    private MenuBean menuBean;
    private Context context;
    /**
     * Set by getDayText on each bind and read straight after as the days view's content
     * description, so it holds only the day names of the most recently bound alert.
     */
    StringBuilder stringBuilder;


    public MyAlertAdapter(Context context, BaseViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        myAlertBeanList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_alert_single_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        final MyAlertsBean bean = myAlertBeanList.get(position);
        // Only an exact "P" is labelled Para; every other type, including lower-case "p", shows
        // Fixed.
        if (bean.getAlertType().equals("P"))

            holder.txt_date.setText("Para");
        else
            holder.txt_date.setText("Fixed");
        // Start and end date-times must split on spaces into at least three tokens. The first
        // token is shown as the date, the second is a time with at least two colon-separated
        // parts, and the third is appended as a suffix. Shorter values throw on indexing.
        holder.txt_pickup_window.setText(bean.getStartDateTime().split(" ")[0]);
        holder.start_date_time.setText(bean.getAlertName());
        holder.pickup_est.setText(bean.getEndDateTime().split(" ")[0]);
        String startTime =bean.getStartDateTime().split(" ")[1];
        String endTime =bean.getEndDateTime().split(" ")[1];
        // Keeps only hours and minutes, so a start of "10:30:00" with suffix "AM" and an end of
        // "11:15:00" with suffix "AM" read "10:30AM - 11:15AM".
        String from = startTime.split(":")[0]+":"+startTime.split(":")[1];
        String to =  endTime.split(":")[0]+":"+endTime.split(":")[1];
        holder.app_time.setText(from + bean.getStartDateTime().split(" ")[2] + " - " + to + bean.getEndDateTime().split(" ")[2]);
        // The count is the number of pieces between <br/> markers. split drops trailing empty
        // pieces, so "• A<br/>• B<br/>" counts 2. getAlertList is rebuilt for each use.
        if (!getAlertList(bean.getAlerts()).equals("")) {
            holder.alert_notification.setText(String.valueOf(getAlertList(bean.getAlerts()).split("<br/>").length));
            holder.alert_notification.setContentDescription(context.getString(R.string.alert_count) + String.valueOf(getAlertList(bean.getAlerts()).split("<br/>").length));
        } else {
            holder.alert_notification.setText("0");
            holder.alert_notification.setContentDescription(context.getString(R.string.alert_count) + "0");
        }

        // Email recipients are semicolon-separated, so the count is one more than the number of
        // semicolons: "a;b;c" gives 3. An empty string shows 0.
        if (!bean.getSendViaEmail().equals("")) {
            holder.email_notification.setText(String.valueOf(numberOfSemicolonInString(bean.getSendViaEmail()) + 1));
            holder.email_notification.setContentDescription(context.getString(R.string.email_count) + String.valueOf(numberOfSemicolonInString(bean.getSendViaEmail()) + 1));
        } else {
            holder.email_notification.setText("" + 0);
            holder.email_notification.setContentDescription(context.getString(R.string.email_count) + "" + 0);
        }

        // Text contacts are comma-separated: "x,y" has one comma and shows 2.
        if (!bean.getSendViaText().equals("")) {
            holder.contact_notification.setText(String.valueOf(numberOfCommaInString(bean.getSendViaText()) + 1));
            holder.contact_notification.setContentDescription(context.getString(R.string.contact_count) + String.valueOf(numberOfCommaInString(bean.getSendViaText()) + 1));
        } else {
            holder.contact_notification.setText("0");
            holder.contact_notification.setContentDescription(context.getString(R.string.contact_count) + " " + 0);
        }
        holder.alert_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens only when at least one option is selected, and the option text
                // already carries <br/> line breaks.
                if (!getAlertList(bean.getAlerts()).equals("") && getAlertList(bean.getAlerts()).split("<br/>").length > 0) {
                    viewModel.showAlert(getAlertList(bean.getAlerts()), context.getString(R.string.ALERT), "");
                }
            }
        });


        holder.email_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bean.getSendViaEmail().equals("")) {
                    // Separators are replaced with <br/> so each recipient appears on its own line
                    // in the dialog; the text tap below does the same with commas.
                    viewModel.showAlert(bean.getSendViaEmail().replace(";", "<br/>"), context.getString(R.string.Email), "");
                }
            }
        });


        holder.contact_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bean.getSendViaText().equals("")) {
                    viewModel.showAlert(bean.getSendViaText().replace(",", "<br/>"), "Text", "");
                }
            }
        });


        // Context must be a NavActivity. The alert id and this row's bound position go to the view
        // model only when the user confirms; cancel does nothing.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavActivity) context).showAlertDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        ((MyAlertViewModel) viewModel).proceedToDeletePassengerAlert(bean.getAlertId(), position);

                    }
                }, new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {

                    }
                }, context.getString(R.string.Delete),  "Are you sure? <br/> This is not reversible and will remove Alert details from DB ", "Ok", context.getString(R.string.CANCEL));
            }
        });

        // Passes the whole alert bean together with the stored menu for editing.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyAlertViewModel) viewModel).proccedToGetAlertsDataEdit2(bean, menuBean);
            }
        });

        // getDayText must run before the next line because it rebuilds stringBuilder, which
        // becomes the spoken list of day names.
        holder.txtDays.setText(getDayText(bean));
        holder.txtDays.setContentDescription(stringBuilder);

        // The pending status row appears only for para alerts whose verified flag is not "true".
        if (isPending(bean.getParaTransitVerified(), bean.getAlertType())) holder.status_layout.setVisibility(View.VISIBLE);
        else holder.status_layout.setVisibility(View.GONE);


        // "Y" in any case shows ON in green; anything else shows off in the dark primary colour.
        if (myAlertBeanList.get(position).getNotifyViaApp().equalsIgnoreCase("Y")) {
            holder.pushNotificationTxt.setText(context.getString(R.string.ON));
            holder.pushNotificationTxt.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.pushNotificationTxt.setText(context.getString(R.string.off));
            holder.pushNotificationTxt.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }

    }


    @Override
    public int getItemCount() {
        return myAlertBeanList.size();
    }


    public void refreshList(List<MyAlertsBean> lst) {
        myAlertBeanList.clear();
        if (lst != null) myAlertBeanList.addAll(lst);

        notifyDataSetChanged();
    }

    public void refreshMenu(MenuBean menuBean) {
        this.menuBean = menuBean;
    }

    /**
     * Removes the row at position and tells the view model to show its empty state once nothing is
     * left. If the list is already empty, nothing is removed and the empty state is shown at once.
     */
    public void removeMyAlertItem(int position) {
        if (myAlertBeanList != null) {
            if (myAlertBeanList.size() == 0) {
                ((MyAlertViewModel) viewModel).showNoRecord.setValue(true);
            } else {
                myAlertBeanList.remove(position);
                notifyDataSetChanged();
                if (myAlertBeanList.size() == 0) {
                    ((MyAlertViewModel) viewModel).showNoRecord.setValue(true);
                }
            }
        }
    }

    public int getMyAlertCount() {
        return myAlertBeanList.size();
    }

    /**
     * Counts ';' characters one at a time; an empty string gives 0.
     */
    private int numberOfSemicolonInString(String email) {
        int count = 0;
        for (int i = 0; i < email.length(); i++) {
            if (email.charAt(i) == ';') {
                count++;
            }
        }
        return count;
    }

    private int numberOfCommaInString(String contact) {
        int count = 0;
        for (int i = 0; i < contact.length(); i++) {
            if (contact.charAt(i) == ',') {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts only flags whose value is exactly "true", and both *_Val_Min values are included.
     * getAlertList, by contrast, also accepts "Y" in any case.
     */
    private int getAlertListCount(AlertsBean alertsBean) {

        int count = 0;

        if (alertsBean.getAlert_1().equals("true"))
            count++;
        if (alertsBean.getAlert_2().equals("true"))
            count++;
        if (alertsBean.getAlert_3().equals("true"))
            count++;
        if (alertsBean.getAlert_4().equals("true"))
            count++;
        if (alertsBean.getAlert_1_Val_Min().equals("true"))
            count++;
        if (alertsBean.getAlert_3_Val_Min().equals("true"))
            count++;
        if (alertsBean.getAlert_5().equals("true"))
            count++;
        if (alertsBean.getAlert_6().equals("true"))
            count++;
        if (alertsBean.getAlert_7().equals("true"))
            count++;
        if (alertsBean.getAlert_8().equals("true"))
            count++;

        return count;
    }

    /**
     * Builds one bullet line for each selected option, where an option counts as selected when its
     * flag is "true" or "Y" in any case. Lines end with <br/>, except the last option, which has
     * no trailing break. Returns an empty string when no option is set.
     */
    private String getAlertList(AlertsBean alertsBean) {

        StringBuffer buffer = new StringBuffer();
        if (alertsBean.getAlert_1().equalsIgnoreCase("true") || alertsBean.getAlert_1().equalsIgnoreCase("Y")) {
            buffer.append("• Alert me ");
            int time = 0;
            try {
                // The stored value is divided by 60 with integer division, so "300" shows 5 and
                // "90" shows 1. A value that does not parse shows 0.
                time  = Integer.parseInt(alertsBean.getAlert_1_Val_Min());
                time = (time / 60);
            } catch (Exception e) {
                time = 0;
            }
            buffer.append(String.valueOf(time));
            buffer.append(" minutes before the vehicle arrives.<br/>");
        }
        if (alertsBean.getAlert_2().equalsIgnoreCase("true") || alertsBean.getAlert_2().equalsIgnoreCase("Y"))
            buffer.append("• Alert me when the vehicle has arrived.<br/>");

        if (alertsBean.getAlert_3().equalsIgnoreCase("true") || alertsBean.getAlert_3().equalsIgnoreCase("Y")) {
            buffer.append("• Alert me when vehicle is running more than ");
            int time = 0;
            try {
                // Same conversion as the first option: "600" shows 10, and an unparsable value
                // shows 0.
                time  = Integer.parseInt(alertsBean.getAlert_3_Val_Min());
                time = (time / 60);
            } catch (Exception e) {
                time = 0;
            }

            buffer.append(String.valueOf(time));
            buffer.append(" mins past the end of the window.<br/>");
        }
        if (alertsBean.getAlert_4().equalsIgnoreCase("true") || alertsBean.getAlert_4().equalsIgnoreCase("Y"))
            buffer.append("• Send caregiver/myself alerts/status when I board the vehicle.<br/>");

        if (alertsBean.getAlert_5().equalsIgnoreCase("true") || alertsBean.getAlert_5().equalsIgnoreCase("Y"))
            buffer.append("• Send alerts about my drop-off arrival status.<br/>");

        if (alertsBean.getAlert_6().equalsIgnoreCase("true") || alertsBean.getAlert_6().equalsIgnoreCase("Y"))
            buffer.append("• Send alerts about my trips for the next day.<br/>");

        if (alertsBean.getAlert_7().equalsIgnoreCase("true") || alertsBean.getAlert_7().equalsIgnoreCase("Y"))
            buffer.append("• Include vehicle status link in email/SMS.<br/>");

        if (alertsBean.getAlert_8().equalsIgnoreCase("true") || alertsBean.getAlert_8().equalsIgnoreCase("Y"))
            buffer.append("• Visually impaired compatible (text only).");

        return buffer.toString();

    }

    private Spannable getDayText(MyAlertsBean myAlertsBean) {
        // Day letters sit at even indices 0 to 12, so day k (Monday is 0) is coloured black over
        // [2k, 2k+1). Days that are not selected keep the view's default colour.
        Spannable daysText = new SpannableString("M T W T F S S");

        // Reset on each call so the description never carries days from a previously bound alert.
        stringBuilder = new StringBuilder();

        if (myAlertsBean.getMonday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Monday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (myAlertsBean.getTuesday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Tuesday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (myAlertsBean.getWednesday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Wednesday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (myAlertsBean.getThursday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Thursday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (myAlertsBean.getFriday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Friday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (myAlertsBean.getSaturday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Saturday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (myAlertsBean.getSunday().equalsIgnoreCase("Y")) {
            stringBuilder.append("Sunday ");
            daysText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 12, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return daysText;
    }


    /**
     * Boolean.parseBoolean is true only for "true" in any case, so "Y" or an empty flag also
     * counts as unverified. Only an exact "P" is a para alert, as for the label.
     */
    private boolean isPending(String verified, String alertType) {
        // Throws on a null flag, so the verified value must be present.
        verified = verified.toLowerCase();

        boolean isPending = !Boolean.parseBoolean(verified);
        return isPending && alertType.equals("P");
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView edit, delete;
        TextView txt_date, start_date_time, txt_pickup_window, pickup_est, app_time, alert_notification, email_notification, contact_notification;
        FrameLayout alert_layout, email_layout, contact_layout;
        LinearLayout status_layout;
        TextView pushNotificationTxt;
        TextView txtDays;


        public MyViewHolder(View listItem) {
            super(listItem);

            edit = listItem.findViewById(R.id.edit);
            delete = listItem.findViewById(R.id.delete);
            txt_date = listItem.findViewById(R.id.txt_date);
            start_date_time = listItem.findViewById(R.id.start_date_time);
            txt_pickup_window = listItem.findViewById(R.id.txt_pickup_window);
            pickup_est = listItem.findViewById(R.id.pickup_est);
            app_time = listItem.findViewById(R.id.app_time);
            alert_notification = listItem.findViewById(R.id.alert_notification);
            email_notification = listItem.findViewById(R.id.email_notification);
            contact_notification = listItem.findViewById(R.id.contact_notification);
            alert_layout = listItem.findViewById(R.id.alert_layout);
            email_layout = listItem.findViewById(R.id.email_layout);
            contact_layout = listItem.findViewById(R.id.contact_layout);
            status_layout = listItem.findViewById(R.id.status_layout);
            pushNotificationTxt = listItem.findViewById(R.id.push_notification_txt);
            txtDays = listItem.findViewById(R.id.txt_Days);
        }
    }
}
