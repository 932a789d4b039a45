// Part of the SOAP server replacement (see SoapServer): trips: My Trips, rating, cancelling, the vehicle's position, history, booking a past trip again.
package mtmserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Trips are records of kind "trip" (seed.txt): bookingid, patronId, costCenterId, date (yyyyMMdd),
 * the pick-up and drop-off (puAddress, puCity, puLat, puLon, do...), pu (the scheduled pick-up
 * time), optional est (the vehicle's arrival at the pick-up), appt and ride (minutes on board,
 * default 25), vehicle, vehicleId, driver, fare, fareCollected, status (booked, completed,
 * cancelled, noshow), departed and arrived, reasonNeeded. Times are "HH:mm" or seconds since
 * midnight; in the seed, "now+N" / "now-N" (minutes) is fixed when the server starts. A booked trip
 * of today runs by the clock: the vehicle leaves 30 minutes before est and drives toward the
 * pick-up, waits 5 minutes there, then carries the rider to the drop-off.
 * Ratings are "rating" records (tripId, patronId, rating, feedback; 0 = asked later), book-again
 * offers "triprequest" records, booking rules "booknow" records per cost center.
 */
class TripMethods {

    private static final String NO_RECORDS = "No Record(s) Found.";
    private static final String LEG_COMPLETED = "This leg of the trip has been completed / is no longer active";
    private static final String UNABLE = "Unable to request this trip, please contact reservations directly.";
    private static final DateTimeFormatter LDATE = DateTimeFormatter.ofPattern("MM/dd/yy", Locale.US);
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final int WAIT_AT_PICK_UP = 300;
    private static final int DRIVE_TO_PICK_UP = 1800;

    private final Store store;

    TripMethods(Store store) {
        this.store = store;
        int now = nowSecs();
        for (Map<String, String> trip : store.all("trip")) {
            for (String field : new String[]{"pu", "est", "appt", "departed", "arrived"}) {
                String value = trip.get(field);
                if (value != null && value.startsWith("now")) {
                    trip.put(field, String.valueOf(now + 60 * Integer.parseInt(value.substring(3).replace("+", ""))));
                }
            }
        }
    }

    void register(Map<String, SoapServer.Method> methods) {
        methods.put("GetTripsToRate", this::getTripsToRate);
        methods.put("SaveTripRating", this::saveTripRating);
        methods.put("GetBookNowSettings", this::getBookNowSettings);
        methods.put("GetSceduledTrip", this::getScheduledTrip);
        methods.put("CancelMyTrip", this::cancelMyTrip);
        methods.put("GetScheduledTripLocation", this::getScheduledTripLocation);
        methods.put("GetScheduledTripHistory", this::getScheduledTripHistory);
        methods.put("SaveTripCopy", this::saveTripCopy);
        methods.put("BookAgainResponse", this::bookAgainResponse);
        methods.put("GetAlertHistoryByTripId", this::getAlertHistoryByTripId);
    }

    /** The most recent completed trip of yesterday or today that has no rating record yet. */
    private String getTripsToRate(SoapServer.Request r) {
        String patronId = patronOf(r);
        String yesterday = store.today().minusDays(1).format(Store.YYYYMMDD);
        String today = store.today().format(Store.YYYYMMDD);
        Map<String, String> waiting = null;
        for (Map<String, String> trip : store.findAll("trip", "patronId", patronId)) {
            if ("completed".equals(trip.get("status")) && trip.get("date").compareTo(yesterday) >= 0
                    && trip.get("date").compareTo(today) <= 0 && rating(trip) == null
                    && (waiting == null || key(trip).compareTo(key(waiting)) > 0)) {
                waiting = trip;
            }
        }
        if (waiting == null) {
            return Xml.reply("GetTripsToRateResponse", "OK", NO_RECORDS);
        }
        return Xml.reply("GetTripsToRateResponse", "OK", "1 Record(s) Found.", Xml.wrap("RatetripData",
                Xml.el("TripId", waiting.get("bookingid")),
                Xml.el("TripDate", waiting.get("date")),
                Xml.el("LDate", lDate(waiting.get("date"))),
                Xml.el("PickUp", waiting.get("puAddress")),
                Xml.el("Destination", waiting.get("doAddress")),
                Xml.el("DepartTime", Math.max(0, secs(waiting.get("departed")))),
                Xml.el("ArrivedTime", Math.max(0, secs(waiting.get("arrived")))),
                Xml.el("Rating", "0"),
                Xml.el("Feedback", "")));
    }

    /** Keeps the rider's stars and words for the trip; 0 stars means "later" and only stops the prompt. */
    private String saveTripRating(SoapServer.Request r) {
        Map<String, String> trip = store.find("trip", "bookingid", r.text("nTripId"));
        if (trip == null || !trip.get("patronId").equals(r.text("nPatronId"))) {
            return Xml.reply("SaveTripRatingResponse", "FAIL", "Trip " + r.text("nTripId") + " was not found.",
                    Xml.el("HTMLMessage", ""));
        }
        Map<String, String> rating = rating(trip);
        if (rating == null) {
            rating = store.add("rating", Store.record("tripId", trip.get("bookingid"), "patronId", trip.get("patronId")));
        }
        rating.put("rating", String.valueOf(Integer.parseInt(r.text("nRating"))));
        rating.put("feedback", r.text("sFeedback"));
        rating.put("createdOn", store.now().format(Store.TIMESTAMP));
        if (rating.get("rating").equals("0")) {
            return Xml.reply("SaveTripRatingResponse", "OK", "You can rate this trip later from your history.",
                    Xml.el("HTMLMessage", ""));
        }
        return Xml.reply("SaveTripRatingResponse", "OK", "Thank you for rating your trip.",
                Xml.el("HTMLMessage", "<b>Thank you!</b> Your feedback helps us improve."));
    }

    /** cut-off (secs)|days ahead|pick-up from,to|drop-off from,to| of the cost center; days -1 = no booking. */
    private String getBookNowSettings(SoapServer.Request r) {
        String costCenterId = r.has("sCostCenterId") ? r.text("sCostCenterId") : r.text("costCenterId");
        Map<String, String> rules = store.find("booknow", "costCenterId", costCenterId);
        if (rules == null) {
            return "0|-1|0,0|0,0|";
        }
        return rules.get("cutoff") + "|" + rules.get("daysAhead") + "|" + rules.get("pickUp") + "|" + rules.get("dropOff") + "|";
    }

    /** The rider's booked trips of the cost center from today on that are not over yet. */
    private String getScheduledTrip(SoapServer.Request r) {
        String patronId = patronOf(r);
        String today = store.today().format(Store.YYYYMMDD);
        List<Map<String, String>> trips = new ArrayList<>();
        for (Map<String, String> trip : store.findAll("trip", "patronId", patronId)) {
            if ("booked".equals(trip.get("status")) && trip.get("costCenterId").equals(r.text("costCenterId"))
                    && trip.get("date").compareTo(today) >= 0 && live(trip)[1] < 3) {
                trips.add(trip);
            }
        }
        trips.sort(Comparator.comparing(this::key));
        String head = Xml.el("RequestID", "0") + Xml.el("RequestDate", store.today().format(SHOWN_DATE))
                + Xml.el("LocationServerTime", store.now().format(Store.TIMESTAMP))
                + Xml.el("LocationServerTimeInSec", nowSecs());
        if (trips.isEmpty()) {
            return Xml.reply("GetSceduledTripResponse", "OK", NO_RECORDS, head);
        }
        StringBuilder items = new StringBuilder();
        int recNo = 0;
        for (Map<String, String> trip : trips) {
            int[] live = live(trip);
            boolean isToday = trip.get("date").equals(today);
            int pu = secs(trip.get("pu"));
            int appt = secs(trip.get("appt"));
            int est = isToday ? eta(trip) : 0;
            int dropOff = isToday ? eta(trip) + WAIT_AT_PICK_UP + ride(trip) : 0;
            items.append(Xml.wrap("SceduleTrip",
                    Xml.el("bookingid", trip.get("bookingid")),
                    Xml.el("RecNo", ++recNo),
                    Xml.el("LDate", isToday ? "Today" : lDate(trip.get("date"))),
                    places(trip),
                    Xml.el("PUSchTime", hhmm(pu)),
                    Xml.el("PUSchTimeInSec", pu),
                    Xml.el("SchEarlyTime", clock(early(trip))),
                    Xml.el("SchEarlyTimeInSec", early(trip)),
                    Xml.el("SchLateTime", clock(late(trip))),
                    Xml.el("SchLateTimeInSec", late(trip)),
                    Xml.el("ESTTIME", est > 0 ? clock(est) : ""),
                    Xml.el("ESTTIMEInSec", est),
                    Xml.el("DOffEst", dropOff > 0 ? clock(dropOff) : ""),
                    Xml.el("DOffEstInSec", dropOff),
                    Xml.el("ApptTime", appt >= 0 ? clock(appt) : ""),
                    Xml.el("ApptTimeInSec", Math.max(0, appt)),
                    Xml.el("PStatus", live[0]),
                    Xml.el("DStatus", live[1]),
                    Xml.el("VehicleNo", trip.getOrDefault("vehicle", "")),
                    Xml.el("Driver", trip.getOrDefault("driver", "")),
                    Xml.el("Fare", trip.get("fare")),
                    Xml.el("ReasonNeeded", trip.getOrDefault("reasonNeeded", "N"))));
        }
        return Xml.reply("GetSceduledTripResponse", "OK", trips.size() + " Record(s) Found.", head, items.toString());
    }

    /** Cancels a booked trip of the caller, unless it is too close to the pick-up time. */
    private String cancelMyTrip(SoapServer.Request r) {
        String id = r.text("sTripId");
        Map<String, String> trip = store.find("trip", "bookingid", id);
        if (trip == null || !trip.get("patronId").equals(patronOf(r))) {
            return Xml.reply("CancelMyTripResponse", "FAIL", "Trip " + id + " was not found.");
        }
        if ("cancelled".equals(trip.get("status"))) {
            return Xml.reply("CancelMyTripResponse", "FAIL", "Trip " + id + " has already been cancelled.");
        }
        Map<String, String> costCenter = store.find("costcenter", "id", trip.get("costCenterId"));
        int ahead = Integer.parseInt(costCenter.get("paraCancelAheadSecs"));
        String today = store.today().format(Store.YYYYMMDD);
        if (!"booked".equals(trip.get("status")) || trip.get("date").compareTo(today) < 0
                || trip.get("date").equals(today) && nowSecs() + ahead >= secs(trip.get("pu"))) {
            return Xml.reply("CancelMyTripResponse", "FAIL", "Trip " + id + " can no longer be cancelled: trips must be"
                    + " cancelled at least " + ahead / 60 + " minutes before the pick-up time. Please call reservations.");
        }
        if ("Y".equals(trip.get("reasonNeeded")) && r.text("sCancelReason").length() <= 3) {
            return Xml.reply("CancelMyTripResponse", "FAIL", "Please give a reason for cancelling trip " + id + ".");
        }
        trip.put("status", "cancelled");
        trip.put("cancelReason", r.text("sCancelReason"));
        trip.put("cancelledOn", store.now().format(Store.TIMESTAMP));
        return Xml.reply("CancelMyTripResponse", "SUCCESS", "Trip " + id + " has been cancelled.");
    }

    /** Where the vehicle of today's trip is on the pick-up (nActivity 0) or drop-off (1) leg. */
    private String getScheduledTripLocation(SoapServer.Request r) {
        Map<String, String> trip = store.find("trip", "bookingid", r.text("nTripId"));
        boolean dropOffLeg = r.text("nActivity").equals("1");
        int[] live = trip == null ? null : live(trip);
        if (trip == null || !trip.get("patronId").equals(patronOf(r)) || !"booked".equals(trip.get("status"))
                || !trip.get("date").equals(store.today().format(Store.YYYYMMDD))
                || (dropOffLeg ? live[1] >= 3 : live[0] >= 3)) {
            return Xml.reply("GetScheduledTripLocationResponse", "FAIL", LEG_COMPLETED, Xml.el("RequestID", "0"));
        }
        int now = nowSecs();
        int eta = eta(trip);
        int atDropOff = eta + WAIT_AT_PICK_UP + ride(trip);
        Map<String, String> costCenter = store.find("costcenter", "id", trip.get("costCenterId"));
        double[] garage = {Double.parseDouble(costCenter.get("lat")), Double.parseDouble(costCenter.get("lon"))};
        double[] pickUp = {Double.parseDouble(trip.get("puLat")), Double.parseDouble(trip.get("puLon"))};
        double[] dropOff = {Double.parseDouble(trip.get("doLat")), Double.parseDouble(trip.get("doLon"))};
        double[] vehicle;
        String status;
        String message1;
        if (live[0] < 3) {
            vehicle = between(garage, pickUp, (now - (eta - DRIVE_TO_PICK_UP)) / (double) DRIVE_TO_PICK_UP);
            status = live[0] == 2 ? "2" : "1";
            message1 = live[0] == 2 ? "Your vehicle is at the pick-up." : "Your vehicle is on the way to the pick-up.";
        } else {
            vehicle = between(pickUp, dropOff, (now - eta - WAIT_AT_PICK_UP) / (double) ride(trip));
            status = "1";
            message1 = "You are on the way to your destination.";
        }
        String message2 = dropOffLeg ? "Estimated drop-off " + clock(atDropOff) : "Estimated arrival " + clock(eta);
        String pushPin = String.join("|", trip.getOrDefault("vehicle", ""), trip.getOrDefault("driver", ""), trip.get("puAddress"),
                clock(eta), trip.get("doAddress"), clock(atDropOff), "25 mph",
                LocalTime.ofSecondOfDay(now % 86400).format(DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US)));
        double[] home = dropOffLeg ? dropOff : pickUp;
        return Xml.reply("GetScheduledTripLocationResponse", "OK", "",
                Xml.el("RequestID", "0"),
                Xml.el("RequestDate", store.today().format(SHOWN_DATE)),
                Xml.el("LocationServerTime", store.now().format(Store.TIMESTAMP)),
                Xml.wrap("SceduleTrip",
                        Xml.el("TripId", trip.get("bookingid")),
                        Xml.el("RecNo", "1"),
                        Xml.el("GPSLat", String.format(Locale.US, "%.6f", vehicle[0])),
                        Xml.el("GPSLong", String.format(Locale.US, "%.6f", vehicle[1])),
                        Xml.el("lat", String.valueOf(home[0])),
                        Xml.el("Lon", String.valueOf(home[1])),
                        Xml.el("status", status),
                        Xml.el("VehicleNumber", trip.get("vehicle")),
                        Xml.el("VehicleId", trip.get("vehicleId")),
                        Xml.el("Message1", message1),
                        Xml.el("Message2", message2),
                        Xml.el("MsgDate", store.today().format(SHOWN_DATE)),
                        Xml.el("MsgTime", clock(now)),
                        Xml.el("EstTime", clock(dropOffLeg ? atDropOff : eta)),
                        Xml.el("PUAddress", trip.get("puAddress")),
                        Xml.el("PushPinMessage", pushPin)));
    }

    /** The rider's trips of the cost center dated within the period, newest first, with outcome, fare and rating. */
    private String getScheduledTripHistory(SoapServer.Request r) {
        String patronId = patronOf(r);
        String from = r.text("nStartDateYYYYMMDD");
        String to = r.text("nEndDateYYYYMMDD");
        List<Map<String, String>> trips = new ArrayList<>();
        for (Map<String, String> trip : store.findAll("trip", "patronId", patronId)) {
            if (trip.get("costCenterId").equals(r.text("costCenterId"))
                    && trip.get("date").compareTo(from) >= 0 && trip.get("date").compareTo(to) <= 0) {
                trips.add(trip);
            }
        }
        trips.sort(Comparator.comparing(this::key).reversed());
        String head = Xml.el("RequestID", "0") + Xml.el("RequestDate", store.today().format(SHOWN_DATE))
                + Xml.el("LocationServerTime", store.now().format(Store.TIMESTAMP));
        if (trips.isEmpty()) {
            return Xml.reply("GetScheduledTripHistoryResponse", "OK", NO_RECORDS, head);
        }
        Map<String, String> rider = store.find("rider", "patronId", patronId);
        StringBuilder items = new StringBuilder();
        int recNo = 0;
        for (Map<String, String> trip : trips) {
            String status = trip.get("status");
            boolean completed = "completed".equals(status);
            int appt = secs(trip.get("appt"));
            int departed = Math.max(0, secs(trip.get("departed")));
            Map<String, String> rating = rating(trip);
            items.append(Xml.wrap("SceduleTrip",
                    Xml.el("bookingid", trip.get("bookingid")),
                    Xml.el("RecNo", ++recNo),
                    Xml.el("TripDate", trip.get("date")),
                    Xml.el("LDate", lDate(trip.get("date"))),
                    places(trip),
                    Xml.el("PUSchTime", hhmm(secs(trip.get("pu")))),
                    Xml.el("SchEarly", early(trip)),
                    Xml.el("SchLate", late(trip)),
                    Xml.el("ApptTime", appt >= 0 ? clock(appt).replace(" ", "") : ""),
                    Xml.el("ApptTimeInSec", Math.max(0, appt)),
                    Xml.el("ActualDepartTime", departed > 0 ? clock(departed).replace(" ", "") : ""),
                    Xml.el("ActualDepartTimeInSec", departed),
                    Xml.el("ActualArriveTimeInSec", Math.max(0, secs(trip.get("arrived")))),
                    Xml.el("PStatus", completed ? "4" : "0"),
                    Xml.el("DStatus", completed ? "4" : "0"),
                    Xml.el("VehicleNo", completed ? trip.getOrDefault("vehicle", "") : ""),
                    Xml.el("FirstName", completed ? trip.getOrDefault("driver", "") : ""),
                    Xml.el("cFirstname", rider == null ? "" : rider.get("fname")),
                    Xml.el("cLastname", rider == null ? "" : rider.get("lname")),
                    Xml.el("Fare", trip.get("fare")),
                    Xml.el("FareCollected", trip.getOrDefault("fareCollected", "0.00")),
                    Xml.el("Completed", completed ? "Y" : "N"),
                    Xml.el("Cancelled", "cancelled".equals(status) ? "Y" : "N"),
                    Xml.el("NoShow", "noshow".equals(status) ? "Y" : "N"),
                    Xml.el("Rating", rating == null ? "0" : rating.get("rating")),
                    Xml.el("Feedback", rating == null ? "" : rating.get("feedback"))));
        }
        return Xml.reply("GetScheduledTripHistoryResponse", "OK", trips.size() + " Record(s) Found.", head, items.toString());
    }

    /**
     * Offers a pick-up window for a copy of one of the rider's past trips on the asked date: 15
     * minutes either side of an asked pick-up time, or ending a ride before an asked drop-off time.
     * Nothing is booked until BookAgainResponse accepts it.
     */
    private String saveTripCopy(SoapServer.Request r) {
        Map<String, String> source = store.find("trip", "bookingid", r.text("nTripId"));
        String patronId = r.text("nPatronId");
        Map<String, String> rules = store.find("booknow", "costCenterId", r.text("sCostCenterId"));
        if (source == null || !source.get("patronId").equals(patronId) || rules == null
                || Integer.parseInt(rules.get("daysAhead")) < 0) {
            return tripCopyRefused(UNABLE);
        }
        LocalDate date = LocalDate.parse(r.text("nDateValueYYYYYMMDD"), Store.YYYYMMDD);
        LocalDate first = store.today().plusDays(nowSecs() / 60 * 60 <= Integer.parseInt(rules.get("cutoff")) ? 1 : 2);
        LocalDate last = store.today().plusDays(Integer.parseInt(rules.get("daysAhead")));
        if (date.isBefore(first) || date.isAfter(last)) {
            return tripCopyRefused("Trips can be requested for " + first.format(SHOWN_DATE) + " through "
                    + last.format(SHOWN_DATE) + " only.");
        }
        int pickUp = Integer.parseInt(r.text("nPickUpTime"));
        int dropOffBy = Integer.parseInt(r.text("nDropOffByTime"));
        String[] hours = rules.get(pickUp >= 0 ? "pickUp" : "dropOff").split(",");
        int asked = pickUp >= 0 ? pickUp : dropOffBy;
        if (asked < Integer.parseInt(hours[0]) || asked > Integer.parseInt(hours[1])) {
            return tripCopyRefused("The requested time is outside the booking hours (" + clock(Integer.parseInt(hours[0]))
                    + " - " + clock(Integer.parseInt(hours[1])) + ").");
        }
        int late = pickUp >= 0 ? pickUp + 900 : dropOffBy - 60 * Integer.parseInt(source.getOrDefault("ride", "25"));
        int early = pickUp >= 0 ? pickUp - 900 : late - 1800;
        for (Map<String, String> trip : store.findAll("trip", "patronId", patronId)) {
            if ("booked".equals(trip.get("status")) && trip.get("date").equals(date.format(Store.YYYYMMDD))
                    && Math.abs(secs(trip.get("pu")) - (early + 900)) < 3600) {
                return tripCopyRefused("You already have a trip booked at " + clock(secs(trip.get("pu"))) + " on "
                        + date.format(SHOWN_DATE) + ".");
            }
        }
        int requestId = Math.max(9001, store.nextId("triprequest", "requestId"));
        int newTripId = Math.max(store.nextId("trip", "bookingid"), store.nextId("triprequest", "newTripId"));
        store.add("triprequest", Store.record("requestId", String.valueOf(requestId), "sourceTripId", source.get("bookingid"),
                "patronId", patronId, "costCenterId", r.text("sCostCenterId"), "date", date.format(Store.YYYYMMDD),
                "pu", String.valueOf(early + 900), "early", String.valueOf(early), "late", String.valueOf(late),
                "appt", pickUp >= 0 ? "" : String.valueOf(dropOffBy), "puNotes", r.text("sPickUpComments"),
                "doNotes", r.text("sDropOffComments"), "newTripId", String.valueOf(newTripId), "state", "pending"));
        return Xml.wrap("SaveTripCopy",
                Xml.el("RequestID", requestId),
                Xml.el("NewTripID", newTripId),
                Xml.el("PickUpSaved", early + 900),
                Xml.el("ApptSaved", pickUp >= 0 ? 0 : dropOffBy),
                Xml.el("NegEarly", early),
                Xml.el("NegLate", late),
                Xml.el("ErrorMessage", ""));
    }

    private static String tripCopyRefused(String message) {
        return Xml.wrap("SaveTripCopy", Xml.el("RequestID", "0"), Xml.el("NewTripID", "0"), Xml.el("PickUpSaved", "0"),
                Xml.el("ApptSaved", "0"), Xml.el("NegEarly", "0"), Xml.el("NegLate", "0"), Xml.el("ErrorMessage", message));
    }

    /** "Y" books the offered trip, "N" drops the offer; answering again changes nothing. */
    private String bookAgainResponse(SoapServer.Request r) {
        Map<String, String> request = store.find("triprequest", "requestId", r.text("nRequestId"));
        if (request == null) {
            return "Request " + r.text("nRequestId") + " was not found.";
        }
        if ("pending".equals(request.get("state"))) {
            boolean accepted = r.text("sAccepted_Y_or_N").equalsIgnoreCase("Y");
            request.put("state", accepted ? "accepted" : "declined");
            if (accepted) {
                Map<String, String> source = store.find("trip", "bookingid", request.get("sourceTripId"));
                Map<String, String> trip = Store.record("bookingid", request.get("newTripId"), "patronId", request.get("patronId"),
                        "costCenterId", request.get("costCenterId"), "date", request.get("date"));
                for (String field : new String[]{"puAddress", "puCity", "puLat", "puLon", "doAddress", "doCity", "doLat", "doLon",
                        "ride", "fare", "reasonNeeded"}) {
                    if (source.containsKey(field)) {
                        trip.put(field, source.get(field));
                    }
                }
                for (String field : new String[]{"pu", "early", "late", "appt", "puNotes", "doNotes"}) {
                    trip.put(field, request.get(field));
                }
                trip.put("status", "booked");
                store.add("trip", trip);
            }
        }
        return "OK";
    }

    /** The alerts sent to the rider about one trip, newest first. */
    private String getAlertHistoryByTripId(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "email", r.text("sEmailId"));
        Map<String, String> trip = store.find("trip", "bookingid", r.text("nTripId"));
        List<Map<String, String>> sent = new ArrayList<>();
        for (Map<String, String> alert : store.findAll("alertlog", "tripId", r.text("nTripId"))) {
            if (rider != null && rider.get("alertUserId").equals(alert.get("alertUserId"))) {
                sent.add(alert);
            }
        }
        sent.sort(Comparator.comparing((Map<String, String> alert) -> sortable(alert.get("createdOn"))).reversed());
        Map<String, String> costCenter = trip == null ? null : store.find("costcenter", "id", trip.get("costCenterId"));
        String dls = Xml.el("DLSvalue", costCenter == null ? "" : "Sent On (" + costCenter.get("dls") + ")");
        if (sent.isEmpty()) {
            return Xml.reply("GetAlertHistoryByTripIdResponse", "OK", NO_RECORDS, dls);
        }
        StringBuilder items = new StringBuilder();
        for (Map<String, String> alert : sent) {
            Map<String, String> named = store.find("costcenter", "id", alert.get("costCenter"));
            items.append(Xml.wrap("AlertHistory",
                    Xml.el("SendTo", alert.get("sendTo")),
                    Xml.el("Subject", alert.get("subject")),
                    Xml.el("Type", alert.get("type")),
                    Xml.el("Message", alert.get("message")),
                    Xml.el("CreatedOn", alert.get("createdOn")),
                    Xml.el("SentOn", alert.get("sentOn")),
                    Xml.el("CostCenter", named == null ? alert.get("costCenter") : named.get("name"))));
        }
        return Xml.reply("GetAlertHistoryByTripIdResponse", "OK", sent.size() + " Record(s) Found.", dls, items.toString());
    }

    private static String sortable(String timestamp) {
        try {
            return LocalDateTime.parse(timestamp, Store.TIMESTAMP).toString();
        } catch (RuntimeException e) {
            return String.valueOf(timestamp);
        }
    }

    private String patronOf(SoapServer.Request r) {
        Map<String, String> rider = store.find("rider", "email", r.text("sEmailId"));
        if (rider != null) {
            return rider.get("patronId");
        }
        return r.text("nPatronId");
    }

    private Map<String, String> rating(Map<String, String> trip) {
        for (Map<String, String> rating : store.findAll("rating", "tripId", trip.get("bookingid"))) {
            if (rating.get("patronId").equals(trip.get("patronId"))) {
                return rating;
            }
        }
        return null;
    }

    /**
     * PStatus and DStatus of a booked trip: before and after its day 0 and 0; today by the clock:
     * 0 booked, 1 vehicle on the way, 2 vehicle at the pick-up, 4 on board (DStatus 1), DStatus 3
     * once dropped off.
     */
    private int[] live(Map<String, String> trip) {
        if (!trip.get("date").equals(store.today().format(Store.YYYYMMDD))) {
            return new int[]{0, 0};
        }
        int now = nowSecs();
        int eta = eta(trip);
        if (now < eta - DRIVE_TO_PICK_UP) {
            return new int[]{0, 0};
        } else if (now < eta) {
            return new int[]{1, 0};
        } else if (now < eta + WAIT_AT_PICK_UP) {
            return new int[]{2, 0};
        } else if (now < eta + WAIT_AT_PICK_UP + ride(trip)) {
            return new int[]{4, 1};
        }
        return new int[]{4, 3};
    }

    private int eta(Map<String, String> trip) {
        return trip.containsKey("est") ? secs(trip.get("est")) : secs(trip.get("pu"));
    }

    private static int ride(Map<String, String> trip) {
        return 60 * Integer.parseInt(trip.getOrDefault("ride", "25"));
    }

    private static int early(Map<String, String> trip) {
        return trip.containsKey("early") ? secs(trip.get("early")) : secs(trip.get("pu")) - 900;
    }

    private static int late(Map<String, String> trip) {
        return trip.containsKey("late") ? secs(trip.get("late")) : secs(trip.get("pu")) + 900;
    }

    private static double[] between(double[] from, double[] to, double fraction) {
        double f = Math.max(0, Math.min(1, fraction));
        return new double[]{from[0] + f * (to[0] - from[0]), from[1] + f * (to[1] - from[1])};
    }

    private static String places(Map<String, String> trip) {
        return Xml.el("PUAddress", trip.get("puAddress")) + Xml.el("PUCity", trip.get("puCity"))
                + Xml.el("PUlat", trip.get("puLat")) + Xml.el("PULon", trip.get("puLon"))
                + Xml.el("DOAddress", trip.get("doAddress")) + Xml.el("DOCity", trip.get("doCity"))
                + Xml.el("DOlat", trip.get("doLat")) + Xml.el("DOLon", trip.get("doLon"));
    }

    /** Date then pick-up time, for ordering. */
    private String key(Map<String, String> trip) {
        return trip.get("date") + String.format("%06d", secs(trip.get("pu")));
    }

    private int nowSecs() {
        return store.now().toLocalTime().toSecondOfDay();
    }

    /** "HH:mm" or seconds since midnight; -1 when empty. */
    private static int secs(String time) {
        if (time == null || time.isEmpty()) {
            return -1;
        }
        if (time.contains(":")) {
            return LocalTime.parse(time).toSecondOfDay();
        }
        return Integer.parseInt(time);
    }

    private static String hhmm(int secs) {
        return String.format("%02d:%02d", secs / 3600 % 24, secs / 60 % 60);
    }

    /** "hh:mm AM", the next day's times (past 86400) included. */
    private static String clock(int secs) {
        return LocalTime.ofSecondOfDay(secs % 86400).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    private static String lDate(String yyyymmdd) {
        return LocalDate.parse(yyyymmdd, Store.YYYYMMDD).format(LDATE);
    }
}
