/*
 * Drives the alert form of the notifications screen on a simulated phone backed by the test
 * server's store. Each test opens a page through the AlertScreens helpers, fills the form by
 * tapping and selecting, and then checks both the list the app shows and the alert record the
 * server stored. The private helpers build on those steps: saveAndDismiss presses Save and closes
 * the message it expects, and pickDate confirms a date in the picker dialog. withdraw takes
 * records out of the store so a list load fails, and tryAgainWhenBack puts them back before
 * pressing Try Again. The form's repository singleton is reset before each test by the base class,
 * so no test relies on another's form state.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;
import com.aldaren.mytransitmanager.widget.DaySelectorView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every test starts with open, which logs in and leaves phone and nav set; the view, tap, select
 * and until calls all read those fields.
 */
public class AddAlertTest extends AlertScreens {

    /** A tall screen, where the rows above the alert options leave room below them on the first screen. */
    @Test
    @Config(qualifiers = "h800dp")
    public void paratransitAlertIsSavedAndListed() {
        open(R.id.nav_notifications);
        // The add button first shows a choice of alert kind, and fixed_layout must be visible
        // before the paratransit entry is tapped.
        tap(view(R.id.add_alert_fab));
        assertEquals(View.VISIBLE, view(R.id.fixed_layout).getVisibility());
        tap(view(R.id.para_alert));
        // The new form comes prefilled: the default name numbers the alert after the two the store
        // already holds, and the rider's paratransit agency and client number are filled in.
        assertTrue(phone.texts().containsAll(List.of("Paratransit Alert", "Alert # 3", "Springfield Paratransit", "558812")));
        // All eight alert options show, and scroll with the form.
        assertEquals(8, ((RecyclerView) view(R.id.listview_alerts)).getChildCount());

        ((EditText) view(R.id.alert_name_txt)).setText("Morning trips");
        // DatePicker months count from zero, so month 0 with day 1 sets the first of January 2099,
        // well after the start date.
        pickDate(view(R.id.alert_expire_layout), 2099, 0, 1);
        // Checks that the name typed before the date dialog opened is still in the field after it
        // closes.
        assertEquals("Morning trips", ((EditText) view(R.id.alert_name_txt)).getText().toString());
        tap(view(R.id.send_alert_mail_chck));
        tap(view(R.id.add_btn));
        ViewGroup emails = view(R.id.container);
        ((EditText) emails.getChildAt(1).findViewById(R.id.ed_email)).setText("care.team+trips@mail.example-city.org");
        tap(view(R.id.send_via_text_chk));
        ((EditText) view(R.id.cell_phone_no_1)).setText("2175550199");
        select(view(R.id.sp_carrier1), "sprint");
        tap(view(R.id.send_alert_via_phone_chk));
        ((EditText) view(R.id.alert_cell_phone_no)).setText("2175550188");
        // Tapping a day toggles it; the new form starts with every day chosen, so unticking
        // Saturday and Sunday leaves Monday to Friday, stored as YYYYYNN with one letter per day
        // from Monday.
        tap(described("saturday"));
        tap(described("sunday"));
        // Toggles the check box of the fourth option row; the stored alerts field lists all eight
        // options' states in list order.
        tap(row(view(R.id.listview_alerts), 3).findViewById(R.id.alerts_row_check));
        tap(nav.getSavButton());

        // Saving goes to the server and back, so the phone is stepped until the notifications
        // title returns, failing after 30 seconds.
        until(() -> phone.texts().contains(nav.getString(R.string.notifications)));
        RecyclerView list = view(R.id.my_alert_recyclerview);
        // Index 2 is the third row, after the two seeded alerts.
        View row = row(list, 2);
        // In this list row the start_date_time view shows the alert's name and txt_date its kind,
        // as the asserted values show.
        assertEquals("Morning trips", text(row, R.id.start_date_time));
        assertEquals("Para", text(row, R.id.txt_date));
        // email_notification shows 2 for the two addresses entered.
        assertEquals("2", text(row, R.id.email_notification));
        assertEquals("1", text(row, R.id.contact_notification));
        Map<String, String> alert = server.store.find("alert", "name", "Morning trips");
        // Paratransit alerts are stored with type P and the cost center of the chosen agency.
        assertEquals("P", alert.get("type"));
        assertEquals("12", alert.get("costCenterId"));
        assertEquals("JANE.DOE@EXAMPLE.COM;care.team+trips@mail.example-city.org", alert.get("emails"));
        assertEquals("2175550199", alert.get("texts"));
        assertEquals("sprint", alert.get("carriers"));
        assertEquals("2175550188", alert.get("voicePhone"));
        assertEquals("YYYYYNN", alert.get("days"));
        // Eight comma-separated flags, one per alert option in list order.
        assertEquals("true,true,true,true,false,true,false,false", alert.get("alerts"));
        assertEquals("true", alert.get("verified"));
    }

    @Test
    public void editedAlertOpensFilledInAndIsUpdatedOnTheServerAndInTheList() {
        open(R.id.nav_notifications);
        // Row 1 is the second seeded alert; its edit button opens the form filled from that
        // record.
        tap(row(view(R.id.my_alert_recyclerview), 1).findViewById(R.id.edit));
        assertEquals("Alert # 2", ((EditText) view(R.id.alert_name_txt)).getText().toString());
        // Each spinner's list depends on the one before it, so all five showing stored values
        // means the whole chain of agency, service, route, direction and stop was loaded and
        // selected.
        assertEquals(List.of("Springfield Fixed Route", "Fixed Route Bus", "Route 12 - Downtown", "Inbound to Downtown", "Main St & 5th St"),
                List.of(shown(view(R.id.cc_spinner)), shown(view(R.id.service_type_spinner)), shown(view(R.id.route_type_spinner)),
                        shown(view(R.id.direction_type_spinner)), shown(view(R.id.stop_type_spinner))));
        // getDaysValues joins the chosen day names with commas.
        assertEquals("monday,wednesday,friday", ((DaySelectorView) view(R.id.daySectorView)).getDaysValues());
        assertTrue(phone.texts().containsAll(List.of("06:00 AM", "09:00 AM", "12/31/2099", "2175550101")));

        ((EditText) view(R.id.alert_name_txt)).setText("Commute");
        // Friday was chosen, so this tap unticks it, leaving Monday and Wednesday: YNYNNNN.
        tap(described("friday"));
        tap(nav.getSavButton());

        until(() -> phone.texts().contains(nav.getString(R.string.notifications)));
        assertEquals("Commute", text(row(view(R.id.my_alert_recyclerview), 1), R.id.start_date_time));
        // Editing keeps the record's id, 502, and the unchanged service, route, direction and stop
        // ids are sent back with it.
        Map<String, String> alert = server.store.find("alert", "alertId", "502");
        assertEquals("Commute", alert.get("name"));
        assertEquals("YNYNNNN", alert.get("days"));
        assertEquals(List.of("3", "12", "12-IB", "4401"),
                List.of(alert.get("serviceType"), alert.get("route"), alert.get("direction"), alert.get("stop")));
        // An update replaces the record rather than adding one, so the store still holds two
        // alerts.
        assertEquals(2, server.store.all("alert").size());
    }

    @Test
    public void fixedRouteAlertFollowsServiceRouteDirectionAndStop() {
        open(R.id.nav_notifications);
        tap(view(R.id.add_alert_fab));
        tap(view(R.id.fixed_alert));
        Spinner services = view(R.id.service_type_spinner);
        Spinner routes = view(R.id.route_type_spinner);
        Spinner directions = view(R.id.direction_type_spinner);
        Spinner stops = view(R.id.stop_type_spinner);
        assertEquals("Springfield Fixed Route", shown(view(R.id.cc_spinner)));
        assertEquals("Fixed Route Bus", shown(services));
        // The route spinner starts on its placeholder, which the first save must refuse.
        assertEquals("Select Route", shown(routes));
        // The default service needs no passcode, so the passcode field is hidden.
        assertEquals(View.GONE, view(R.id.user_enter_passcode_layout).getVisibility());
        saveAndDismiss("Please Select Route");

        select(services, "Campus Shuttle");
        select(routes, "Route 90 - Campus Loop");
        // Campus Shuttle's route asks for a passcode, which shows the field.
        assertEquals(View.VISIBLE, view(R.id.user_enter_passcode_layout).getVisibility());
        // Passcode checks run in order: empty is refused first, then a passcode that does not
        // match, and only the accepted one lets the check move on to the direction.
        saveAndDismiss("Please Enter Passcode");
        ((EditText) view(R.id.user_enter_passcode)).setText("1111");
        saveAndDismiss("Please check passcode entered");
        ((EditText) view(R.id.user_enter_passcode)).setText("4321");
        saveAndDismiss("Please Select Direction");
        select(directions, "Clockwise");
        // Picking a direction loads its stops, again starting on the placeholder.
        assertEquals("Select Stop", shown(stops));
        // With the route filled in, the next refusal is for having no delivery channel ticked.
        saveAndDismiss("Please Check to send alerts either by email or text.");
        tap(view(R.id.send_via_text_chk));
        ((EditText) view(R.id.cell_phone_no_1)).setText("2175550199");
        // The placeholder stop passes the form; the server turns it down.
        tap(nav.getSavButton());
        // The form lets the placeholder stop through, so the refusal comes from the server's reply
        // in a dialog.
        assertTrue(phone.texts().contains("Please select a stop."));
        // Try Again here only closes the dialog; the form keeps its values.
        phone.press(nav.getString(R.string.Try_Again));
        // No list entry has an empty id, so that check is reached with the stop the form holds cleared.
        AddAlertRepo.getInstance().setSeletedStopId("");
        saveAndDismiss("Please Select Stop");
        select(stops, "Student Union");
        tap(nav.getSavButton());

        until(() -> phone.texts().contains(nav.getString(R.string.notifications)));
        // The new alert gets the next id, 503, after the two seeded ones.
        Map<String, String> alert = server.store.find("alert", "alertId", "503");
        assertEquals("F", alert.get("type"));
        assertEquals("15", alert.get("costCenterId"));
        // The stored ids come from the chosen entries, e.g. direction 90-CW for Clockwise on route
        // 90.
        assertEquals(List.of("4", "90", "90-CW", "9001"),
                List.of(alert.get("serviceType"), alert.get("route"), alert.get("direction"), alert.get("stop")));
        // Fixed-route rows are labelled Fixed, where paratransit rows show Para.
        assertEquals("Fixed", text(row(view(R.id.my_alert_recyclerview), 2), R.id.txt_date));
    }

    @Test
    public void formChecksShowTheirMessages() {
        // An agency whose services are not set up yet, for the fixed-route check at the end.
        server.store.all("servicetype").removeIf(type -> type.get("costCenterId").equals("15"));
        open(R.id.nav_notifications);
        tap(view(R.id.add_alert_fab));
        tap(view(R.id.para_alert));
        EditText name = view(R.id.alert_name_txt);
        EditText client = view(R.id.para_client_txt);
        EditText cell1 = view(R.id.cell_phone_no_1);
        EditText cell2 = view(R.id.cell_phone_no_2);
        EditText voice = view(R.id.alert_cell_phone_no);

        // Each check below sets its field's error, and the test clears one fault before it moves
        // to the next, because the first failing check stops the save.
        name.setText("");
        tap(nav.getSavButton());
        assertEquals("please enter the alert name", String.valueOf(name.getError()));
        name.setText("Checks");
        // A client number of 0 is refused as invalid.
        client.setText("0");
        tap(nav.getSavButton());
        assertEquals("invalid #", String.valueOf(client.getError()));
        client.setText("558812");

        tap(view(R.id.send_via_text_chk));
        tap(nav.getSavButton());
        // Ticking text with no number asks for at least one mobile number.
        assertEquals("please enter atleast one mobile number ", String.valueOf(cell1.getError()));
        cell1.setText("21755501");
        tap(nav.getSavButton());
        assertEquals("please enter atleast 10 digit mobile number", String.valueOf(cell1.getError()));
        cell1.setText("2175550199");
        cell2.setText("217555019988");
        tap(nav.getSavButton());
        assertEquals("please enter atleast 10 digit mobile number", String.valueOf(cell2.getError()));
        // Unticking text keeps the text checks out of the later saves.
        tap(view(R.id.send_via_text_chk));

        tap(view(R.id.send_alert_via_phone_chk));
        tap(nav.getSavButton());
        // The voice number is checked the same way once alerts by phone call are ticked: empty
        // first, then three digits refused.
        assertEquals("please enter 10 digit mobile number", String.valueOf(voice.getError()));
        voice.setText("217");
        tap(nav.getSavButton());
        assertEquals("please enter atleast 10 digit mobile number", String.valueOf(voice.getError()));
        tap(view(R.id.send_alert_via_phone_chk));

        // The start date is kept so it can be put back after being cleared below.
        String start = ((TextView) view(R.id.alert_on_date)).getText().toString();
        // An end date in 2020 lies before the start and is refused.
        pickDate(view(R.id.alert_expire_layout), 2020, 0, 1);
        saveAndDismiss("Please check end date");
        pickDate(view(R.id.alert_expire_layout), 2099, 0, 1);
        // The form always holds both dates; the check is reached with the start the form holds cleared.
        AddAlertRepo.getInstance().setAlertStartOn("");
        saveAndDismiss("Please select start and end date");
        // The start is restored so the checks that follow are reached.
        AddAlertRepo.getInstance().setAlertStartOn(start);

        tap(view(R.id.send_alert_mail_chck));
        EditText email = ((ViewGroup) view(R.id.container)).getChildAt(0).findViewById(R.id.ed_email);
        // An address without a dot in its domain part fails the email check.
        email.setText("jane@example");
        tap(nav.getSavButton());
        // The row is looked up again after saving, and the error is read from the row on screen.
        email = ((ViewGroup) view(R.id.container)).getChildAt(0).findViewById(R.id.ed_email);
        assertEquals("Invalid email Id", String.valueOf(email.getError()));
        tap(view(R.id.send_alert_mail_chck));

        // Toggling push notifications here leads to the message that names all three channels.
        tap(view(R.id.alert_push_notification_chck));
        saveAndDismiss("Please Check to send alerts either by email or text or alerts via push notifications.");

        // Switching to the fixed-route form picks the agency whose services were removed at the
        // start, so saving stops at the service check.
        tap(view(R.id.fixed_txt));
        saveAndDismiss("Please Select Service");
        // No refused save reached the server, so only the two seeded alerts remain.
        assertEquals(2, server.store.all("alert").size());
    }

    @Test
    public void voiceRowFollowsTheAgencyOfTheFixedRouteList() {
        open(R.id.nav_notifications);
        tap(view(R.id.add_alert_fab));
        // Both alert kinds share one form; switching the kind also switches the agency shown.
        tap(view(R.id.para_alert));
        // Springfield Paratransit offers alerts by phone call, Springfield Fixed Route does not.
        assertEquals(View.VISIBLE, view(R.id.send_alert_via_phone_layout).getVisibility());

        // fixed_txt switches the form to the fixed-route list and its default agency.
        tap(view(R.id.fixed_txt));

        assertEquals("Springfield Fixed Route", shown(view(R.id.cc_spinner)));
        assertEquals(View.GONE, view(R.id.send_alert_via_phone_layout).getVisibility());
    }

    @Test
    public void aLoneServiceTypeIsListedAndLeadsToTheRoutes() {
        // Appends a membership in the same comma-separated id|type form, here id 21 with type F
        // for fixed routes, so Lakeside Transit joins the agency spinner.
        Map<String, String> rider = server.store.find("rider", "alertUserId", "1042");
        rider.put("memberships", rider.get("memberships") + ",21|F");
        open(R.id.nav_notifications);
        tap(view(R.id.add_alert_fab));
        tap(view(R.id.fixed_alert));

        select(view(R.id.cc_spinner), "Lakeside Transit");

        Spinner services = view(R.id.service_type_spinner);
        // A lone service is listed without a placeholder entry, and selecting the route, direction
        // and stop below shows it still loads the rest of the chain.
        assertEquals(1, services.getCount());
        assertEquals("Lakeside Local Bus", shown(services));
        select(view(R.id.route_type_spinner), "Route 31 - Harbor");
        select(view(R.id.direction_type_spinner), "Eastbound to Harbor");
        select(view(R.id.stop_type_spinner), "Harbor Terminal");
    }

    @Test
    public void failedListShowsTheServersMessageAndTryAgainLoadsIt() {
        open(R.id.nav_notifications);
        tap(view(R.id.add_alert_fab));
        tap(view(R.id.fixed_alert));

        // Each level's records are taken out before the selection that loads them, so that load
        // fails and shows the server's message.
        List<Map<String, String>> routes = withdraw("route", "serviceType", "4");
        select(view(R.id.service_type_spinner), "Campus Shuttle");
        tryAgainWhenBack("No routes were found for this service.", "route", routes);
        List<Map<String, String>> directions = withdraw("direction", "route", "90");
        select(view(R.id.route_type_spinner), "Route 90 - Campus Loop");
        tryAgainWhenBack("No directions were found for this route.", "direction", directions);
        List<Map<String, String>> stops = withdraw("stop", "direction", "90-CW");
        select(view(R.id.direction_type_spinner), "Clockwise");
        tryAgainWhenBack("No stops were found for this direction.", "stop", stops);

        // Selecting a stop only works if the stop list loaded on the last retry.
        select(view(R.id.stop_type_spinner), "Student Union");
    }

    /** Takes the server's records of the kind whose field has the value out of its network. */
    private List<Map<String, String>> withdraw(String kind, String field, String value) {
        // The matches are copied before they are removed, so the caller holds them to put back.
        List<Map<String, String>> records = new ArrayList<>(server.store.findAll(kind, field, value));
        server.store.all(kind).removeAll(records);
        return records;
    }

    /** The failure dialog shows the server's message; with the records back, Try Again loads the list. */
    private void tryAgainWhenBack(String message, String kind, List<Map<String, String>> records) {
        // On failure the message lists every text on screen.
        assertTrue(phone.texts().toString(), phone.texts().contains(message));
        // The records go back before Try Again so the repeated request finds them.
        server.store.all(kind).addAll(records);
        phone.press(nav.getString(R.string.Try_Again));
    }

    /**
     * Presses Save, expects a dialog with this text and closes it with OK so the form can be used
     * again; a missing text fails with the screen's texts.
     */
    private void saveAndDismiss(String message) {
        tap(nav.getSavButton());
        assertTrue(phone.texts().toString(), phone.texts().contains(message));
        phone.press(nav.getString(R.string.ok));
    }

    /**
     * Opens the picker from the date row, sets the date with a zero-based month and confirms it,
     * as a user would.
     */
    private void pickDate(View layout, int year, int month, int day) {
        tap(layout);
        DatePickerDialog picker = (DatePickerDialog) phone.dialog();
        picker.getDatePicker().updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
