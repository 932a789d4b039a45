// Part of the SOAP server replacement (see SoapServer): trip alerts: the list, adding and editing, deleting, the fixed-route network, the alert history.
package mtmserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Alert records ("alert") keep: alertId, alertUserId, type (P/F), costCenterId, name, start and end
 * (yyyyMMdd), startTime and endTime (hh:mm AM), days (seven Y/N, Monday first), emails (;-joined),
 * texts and carriers (,-joined), voice (1/0), voicePhone, push and emergency (Y/N), clientId,
 * verified (true/false), serviceType, route, direction, stop ("0" for para), alerts (the eight
 * options as true/false, ,-joined), beforeSecs and lateSecs. The sent-alert log ("alertlog") keeps
 * alertUserId, tripId, alertName, costCenter (its name), type, sendTo, subject, message, createdOn
 * and sentOn (MM/dd/yyyy hh:mm:ss AM).
 */
class AlertMethods {

    private static final int MAX_ALERTS = 5;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/uuuu", Locale.US)
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] OPTIONS = {"sBeforeVehArr", "sVehArrived", "sVehLate", "sSendPickUpVehicle",
            "sSendOffVehicle", "sSendNextDay", "sIncludeGPSURL", "sVisualImpairment"};

    private final Store store;

    AlertMethods(Store store) {
        this.store = store;
    }

    void register(Map<String, SoapServer.Method> methods) {
        methods.put("GetAlertsData", this::getAlertsData);
        methods.put("DeletePassengerAlert", this::deletePassengerAlert);
        methods.put("GetParaFixCostCenterList", this::getParaFixCostCenterList);
        methods.put("GetServiceTypeList", this::getServiceTypeList);
        methods.put("GetRouteList", this::getRouteList);
        methods.put("GetDirectionList", this::getDirectionList);
        methods.put("GetStopList", this::getStopList);
        methods.put("InsertUpdateParatransitAlert", this::insertUpdateParatransitAlert);
        methods.put("GetAlertHistory", this::getAlertHistory);
    }

    /** The rider's alerts (or the one asked for), with the menu saying which types may be added. */
    private String getAlertsData(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertUserId"));
        if (rider == null) {
            return Xml.reply("LoadDataResponse", "FAIL", "No user found.");
        }
        String menu = Xml.wrap("Menu",
                Xml.el("ScheduleTripTab", String.valueOf(hasMembership(rider, "P"))),
                Xml.el("ParaAlertTab", String.valueOf(hasMembership(rider, "P"))),
                Xml.el("FixedAlertTab", String.valueOf(hasMembership(rider, "F"))));
        String header = Xml.el("HeaderMessage", "Manage your notification preferences");
        String alertId = r.text("nAlertId").isEmpty() ? "0" : r.text("nAlertId");
        List<Map<String, String>> alerts = alertsOf(rider);
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (int i = 0; i < alerts.size(); i++) {
            if (alertId.equals("0") || alertId.equals(alerts.get(i).get("alertId"))) {
                items.append(alertXml(alerts.get(i), i + 1));
                count++;
            }
        }
        if (count == 0) {
            return Xml.reply("LoadDataResponse", "OK", "No Alerts Found", header, menu);
        }
        return Xml.reply("LoadDataResponse", "OK", count + " Alert(s) Found", header, menu, items.toString());
    }

    private String alertXml(Map<String, String> alert, int recNo) {
        String[] days = alert.get("days").split("");
        StringBuilder dayElements = new StringBuilder();
        for (int d = 0; d < DAYS.length; d++) {
            dayElements.append(Xml.el(DAYS[d], days[d]));
        }
        String[] options = alert.get("alerts").split(",");
        String route = alert.get("route");
        if (!route.equals("0")) {
            Map<String, String> routeRecord = route(alert.get("costCenterId"), route);
            route = route + "`" + (routeRecord == null ? "" : routeRecord.get("name"));
        }
        return Xml.wrap("MyAlerts",
                Xml.el("RecNo", recNo),
                Xml.el("AlertId", alert.get("alertId")),
                Xml.el("CostCenterId", alert.get("costCenterId")),
                Xml.el("AlertType", alert.get("type")),
                Xml.el("AlertName", alert.get("name")),
                Xml.el("StartDateTime", timestamp(alert.get("start"), alert.get("startTime"))),
                Xml.el("EndDateTime", timestamp(alert.get("end"), alert.get("endTime"))),
                dayElements.toString(),
                Xml.el("SendViaEmail", alert.get("emails")),
                Xml.el("SendViaText", alert.get("texts")),
                Xml.el("NotifyViaVoice", alert.get("voice")),
                Xml.el("VoicePhone1", alert.get("voicePhone")),
                Xml.el("NotifyViaApp", alert.get("push")),
                Xml.el("ReceiveEmergencyAlerts", alert.get("emergency")),
                Xml.el("ParaTransitVerified", alert.get("verified")),
                Xml.el("ServiceType", alert.get("serviceType")),
                Xml.el("Route", route),
                Xml.el("Direction", alert.get("direction")),
                Xml.el("Stop", alert.get("stop")),
                Xml.wrap("Alerts",
                        Xml.el("Alert_1", options[0]), Xml.el("Alert_1_Val_Min", alert.get("beforeSecs")),
                        Xml.el("Alert_2", options[1]),
                        Xml.el("Alert_3", options[2]), Xml.el("Alert_3_Val_Min", alert.get("lateSecs")),
                        Xml.el("Alert_4", options[3]), Xml.el("Alert_5", options[4]), Xml.el("Alert_6", options[5]),
                        Xml.el("Alert_7", options[6]), Xml.el("Alert_8", options[7])));
    }

    /** Deletes an alert of the session's rider. */
    private String deletePassengerAlert(SoapServer.Request r) {
        Map<String, String> alert = store.find("alert", "alertId", r.text("nAlertId"));
        Map<String, String> rider = store.find("rider", "email", store.sessionUser(r.get("sToken")));
        if (alert == null || rider == null || !alert.get("alertUserId").equals(rider.get("alertUserId"))) {
            return Xml.reply("DeletePassengerAlertResponse", "FAIL", "The alert was not found.");
        }
        store.all("alert").remove(alert);
        return Xml.reply("DeletePassengerAlertResponse", "OK", "Alert deleted.");
    }

    /** The rider's agencies that offer the alert type (P or F). */
    private String getParaFixCostCenterList(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nAlertId"));
        StringBuilder items = new StringBuilder();
        for (Map<String, String> costCenter : costCentersOf(rider, r.text("sAlertType"))) {
            items.append(Xml.wrap("CostCenter",
                    Xml.el("Id", costCenter.get("id")),
                    Xml.el("Name", costCenter.get("name")),
                    Xml.el("ShowPhoneAlert", costCenter.get("showPhoneAlert"))));
        }
        return Xml.reply("GetParaFixCostCenterListResponse", "OK", "",
                items.length() == 0 ? "" : Xml.wrap("CostCenterList", items.toString()));
    }

    private String getServiceTypeList(SoapServer.Request r) {
        StringBuilder items = new StringBuilder();
        for (Map<String, String> type : store.findAll("servicetype", "costCenterId", r.text("sCostCenterId"))) {
            items.append(Xml.wrap("ServiceType", Xml.el("RowId", type.get("rowId")), Xml.el("Name", type.get("name"))));
        }
        if (items.length() == 0) {
            return Xml.reply("GetServiceTypeListResponse", "FAIL", "No services were found for this city.");
        }
        return Xml.reply("GetServiceTypeListResponse", "OK", "", Xml.wrap("ServiceTypes", items.toString()));
    }

    /**
     * The routes of a service type, after a "Select Route" entry. When a route of the list is
     * protected, its passcode comes along for the app to check what the rider types.
     */
    private String getRouteList(SoapServer.Request r) {
        StringBuilder items = new StringBuilder(Xml.wrap("RouteList", Xml.el("RowId", 0), Xml.el("Name", "Select Route")));
        String passcode = null;
        int count = 0;
        for (Map<String, String> route : store.findAll("route", "costCenterId", r.text("sCostCenterId"))) {
            if (route.get("serviceType").equals(r.text("sServiceType"))) {
                items.append(Xml.wrap("RouteList", Xml.el("RowId", route.get("rowId")), Xml.el("Name", route.get("name"))));
                if (passcode == null && route.get("passcode") != null) {
                    passcode = route.get("passcode");
                }
                count++;
            }
        }
        String list = Xml.wrap("RoutesList", items.toString());
        if (count == 0) {
            return Xml.reply("GetRouteListResponse", "FAIL", "No routes were found for this service.", list);
        }
        return Xml.reply("GetRouteListResponse", "OK", "", list,
                passcode == null ? "" : Xml.el("GetPassCodeResponse", passcode));
    }

    private String getDirectionList(SoapServer.Request r) {
        StringBuilder items = new StringBuilder(Xml.wrap("DirectionList", Xml.el("BlockId", 0), Xml.el("Name", "Select Direction")));
        int count = 0;
        for (Map<String, String> direction : store.findAll("direction", "costCenterId", r.text("sCostCenterId"))) {
            if (direction.get("route").equals(r.text("sRoute"))) {
                items.append(Xml.wrap("DirectionList", Xml.el("BlockId", direction.get("blockId")), Xml.el("Name", direction.get("name"))));
                count++;
            }
        }
        String list = Xml.wrap("DirectionsList", items.toString());
        if (count == 0) {
            return Xml.reply("GetDirectionListResponse", "FAIL", "No directions were found for this route.", list);
        }
        return Xml.reply("GetDirectionListResponse", "OK", "", list);
    }

    private String getStopList(SoapServer.Request r) {
        StringBuilder items = new StringBuilder(Xml.wrap("StopList", Xml.el("StopId", 0), Xml.el("Name", "Select Stop")));
        int count = 0;
        for (Map<String, String> stop : store.findAll("stop", "costCenterId", r.text("sCostCenterId"))) {
            if (stop.get("direction").equals(r.text("sDirection"))) {
                items.append(Xml.wrap("StopList", Xml.el("StopId", stop.get("stopId")), Xml.el("Name", stop.get("name"))));
                count++;
            }
        }
        String list = Xml.wrap("StopsListResponse", items.toString());
        if (count == 0) {
            return Xml.reply("GetStopListResponse", "FAIL", "No stops were found for this direction.", list);
        }
        return Xml.reply("GetStopListResponse", "OK", "", list);
    }

    /** Creates (nAlertId 0) or updates an alert of the session's rider. */
    private String insertUpdateParatransitAlert(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "alertUserId", r.text("nPassengerId"));
        if (rider == null || !rider.get("email").equalsIgnoreCase(store.sessionUser(r.get("sToken")))) {
            return fail("No user found.");
        }
        String alertId = r.text("nAlertId");
        Map<String, String> alert = null;
        if (!alertId.equals("0")) {
            alert = store.find("alert", "alertId", alertId);
            if (alert == null || !alert.get("alertUserId").equals(rider.get("alertUserId"))) {
                return fail("The alert was not found.");
            }
        } else if (alertsOf(rider).size() >= MAX_ALERTS) {
            return fail("The maximum number of alerts is " + MAX_ALERTS + ".");
        }
        String type = r.text("sAlertType").toUpperCase(Locale.US);
        String costCenterId = r.text("sCostCenter");
        if (!type.equals("P") && !type.equals("F")
                || costCentersOf(rider, type).stream().noneMatch(c -> c.get("id").equals(costCenterId))) {
            return fail("Please select a city/service.");
        }
        String name = r.text("sAlertName");
        if (name.isEmpty()) {
            return fail("Please enter the alert name.");
        }
        LocalDate start;
        LocalDate end;
        String startTime;
        String endTime;
        try {
            start = LocalDate.parse(r.text("sStartDate"), DATE);
            end = LocalDate.parse(r.text("sEndDate"), DATE);
            startTime = LocalTime.parse(r.text("sStartTime").toUpperCase(Locale.US), TIME).format(TIME);
            endTime = LocalTime.parse(r.text("sEndTime").toUpperCase(Locale.US), TIME).format(TIME);
        } catch (DateTimeParseException e) {
            return fail("Please check the alert dates and times.");
        }
        if (!start.isBefore(end)) {
            return fail("The alert must end after it starts.");
        }
        StringBuilder days = new StringBuilder();
        for (String day : DAYS) {
            days.append(flag(r, "s" + day) ? "Y" : "N");
        }
        List<String> options = new ArrayList<>();
        for (String option : OPTIONS) {
            options.add(String.valueOf(flag(r, option)));
        }
        int beforeMinutes;
        int lateMinutes;
        try {
            beforeMinutes = Integer.parseInt(r.text("sBeforeVehArrMin"));
            lateMinutes = Integer.parseInt(r.text("sVehLateMin"));
        } catch (NumberFormatException e) {
            return fail("Please check the minutes of the alert options.");
        }
        List<String> emails = new ArrayList<>();
        if (flag(r, "sEmailAlert")) {
            for (int i = 1; i <= 6; i++) {
                for (String email : r.text("sEmail" + i).split("[;,]")) {
                    if (!email.isBlank()) {
                        emails.add(email.trim());
                    }
                }
            }
        }
        List<String> texts = new ArrayList<>();
        List<String> carriers = new ArrayList<>();
        if (flag(r, "sTextMsg")) {
            for (int i = 1; i <= 2; i++) {
                if (!r.text("scell" + i).isEmpty()) {
                    texts.add(r.text("scell" + i));
                    carriers.add(r.text("sCell" + i + "Carrier"));
                }
            }
        }
        boolean push = flag(r, "sNotifyViaApp");
        if (emails.isEmpty() && texts.isEmpty() && (type.equals("F") || !push)) {
            return fail("Please choose how the alerts are sent.");
        }
        String serviceType = "0";
        String route = "0";
        String direction = "0";
        String stop = "0";
        if (type.equals("F")) {
            Map<String, String> directionRecord = store.findAll("direction", "costCenterId", costCenterId).stream()
                    .filter(d -> d.get("blockId").equals(r.text("sDirection"))).findFirst().orElse(null);
            Map<String, String> routeRecord = directionRecord == null ? null : route(costCenterId, directionRecord.get("route"));
            if (routeRecord == null || !routeRecord.get("serviceType").equals(r.text("sServiceTypes"))) {
                return fail("Please select the service, route and direction.");
            }
            if (store.findAll("stop", "stopId", r.text("sStop")).stream()
                    .noneMatch(s -> s.get("costCenterId").equals(costCenterId) && s.get("direction").equals(directionRecord.get("blockId")))) {
                return fail("Please select a stop.");
            }
            serviceType = routeRecord.get("serviceType");
            route = routeRecord.get("rowId");
            direction = directionRecord.get("blockId");
            stop = r.text("sStop");
        }
        if (alert == null) {
            alert = store.add("alert", Store.record("alertId", String.valueOf(store.nextId("alert", "alertId")),
                    "alertUserId", rider.get("alertUserId")));
        }
        alert.put("type", type);
        alert.put("costCenterId", costCenterId);
        alert.put("name", name);
        alert.put("start", start.format(Store.YYYYMMDD));
        alert.put("startTime", startTime);
        alert.put("end", end.format(Store.YYYYMMDD));
        alert.put("endTime", endTime);
        alert.put("days", days.toString());
        alert.put("emails", String.join(";", emails));
        alert.put("texts", String.join(",", texts));
        alert.put("carriers", String.join(",", carriers));
        alert.put("voice", r.text("sPhoneAlert").equalsIgnoreCase("true") ? "1" : "0");
        alert.put("voicePhone", r.text("sPhonenoAlert"));
        alert.put("push", push ? "Y" : "N");
        alert.put("emergency", type.equals("F") && flag(r, "sReceiveEmergency") ? "Y" : "N");
        alert.put("clientId", r.text("sClientId"));
        alert.put("verified", String.valueOf(type.equals("P") && r.text("sClientId").equals(rider.get("patronId"))));
        alert.put("serviceType", serviceType);
        alert.put("route", route);
        alert.put("direction", direction);
        alert.put("stop", stop);
        alert.put("alerts", String.join(",", options));
        alert.put("beforeSecs", String.valueOf(beforeMinutes * 60));
        alert.put("lateSecs", String.valueOf(lateMinutes * 60));
        return Xml.reply("InsertUpdateParatransitResponse", "OK", "Alert saved successfully.");
    }

    /** The alerts sent to the rider, newest first. */
    private String getAlertHistory(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "email", r.text("sEmailId"));
        if (rider == null || !rider.get("password").equals(r.get("sPassword"))) {
            return Xml.reply("GetAlertHistoryResponse", "FAIL", "The email or password you entered is incorrect.");
        }
        List<Map<String, String>> log = store.findAll("alertlog", "alertUserId", rider.get("alertUserId"));
        if (log.isEmpty()) {
            return Xml.reply("GetAlertHistoryResponse", "OK", "No Record(s) Found.");
        }
        log.sort(Comparator.comparing((Map<String, String> entry) -> LocalDateTime.parse(entry.get("sentOn"), Store.TIMESTAMP)).reversed());
        StringBuilder items = new StringBuilder();
        for (Map<String, String> entry : log) {
            items.append(Xml.wrap("AlertHistory",
                    Xml.el("AlertName", entry.get("alertName")),
                    Xml.el("CostCenter", entry.get("costCenter")),
                    Xml.el("Type", entry.get("type")),
                    Xml.el("SendTo", entry.get("sendTo")),
                    Xml.el("Subject", entry.get("subject")),
                    Xml.el("Message", entry.get("message")),
                    Xml.el("CreatedOn", entry.get("createdOn")),
                    Xml.el("SentOn", entry.get("sentOn"))));
        }
        Map<String, String> home = store.find("costcenter", "id", store.memberships(rider).get(0).split("\\|")[0]);
        return Xml.reply("GetAlertHistoryResponse", "OK", log.size() + " Record(s) Found.",
                Xml.el("DLSvalue", "Sent On (" + home.get("dls") + ")"), items.toString());
    }

    private List<Map<String, String>> alertsOf(Map<String, String> rider) {
        List<Map<String, String>> alerts = store.findAll("alert", "alertUserId", rider.get("alertUserId"));
        alerts.sort(Comparator.comparing(alert -> Integer.parseInt(alert.get("alertId"))));
        return alerts;
    }

    private boolean hasMembership(Map<String, String> rider, String type) {
        return store.memberships(rider).stream().anyMatch(m -> m.split("\\|")[1].contains(type));
    }

    /** The cost centers of the rider's memberships of the type, in membership order. */
    private List<Map<String, String>> costCentersOf(Map<String, String> rider, String type) {
        List<Map<String, String>> costCenters = new ArrayList<>();
        if (rider != null && !type.isEmpty()) {
            for (String membership : store.memberships(rider)) {
                if (membership.split("\\|")[1].contains(type)) {
                    costCenters.add(store.find("costcenter", "id", membership.split("\\|")[0]));
                }
            }
        }
        return costCenters;
    }

    private Map<String, String> route(String costCenterId, String rowId) {
        for (Map<String, String> route : store.findAll("route", "costCenterId", costCenterId)) {
            if (route.get("rowId").equals(rowId)) {
                return route;
            }
        }
        return null;
    }

    /** A yyyyMMdd date and an hh:mm AM time as the app reads them: MM/dd/yyyy hh:mm:ss AM. */
    private static String timestamp(String yyyymmdd, String time) {
        return LocalDate.parse(yyyymmdd, Store.YYYYMMDD).atTime(LocalTime.parse(time, TIME)).format(Store.TIMESTAMP);
    }

    /** A flag sent as true/false or Y/N. */
    private static boolean flag(SoapServer.Request r, String name) {
        return r.text(name).equalsIgnoreCase("true") || r.text(name).equalsIgnoreCase("Y");
    }

    private static String fail(String message) {
        return Xml.reply("InsertUpdateParatransitResponse", "FAIL", message);
    }
}
