/*
 * Holds a trip history reply as plain data. The outer object keeps one
 * GetScheduledTripHistoryResponseBean, which carries Result, Message, request details, a server
 * time and a list of SceduleTripBean rows, one per trip. None of the classes compute anything:
 * each getter returns whatever its setter last stored. A field left unset stays at its Java
 * default, except RequestID, which starts as "0". Only the two nested classes implement
 * Serializable, so a bean or a trip row can be serialized on its own, while the outer wrapper does
 * not implement it.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps no data beyond the one bean, and every value is reached through
 * getGetScheduledTripHistoryResponse(). That getter returns null until the setter has been called,
 * so callers must check it before going deeper.
 */
public class ScheduledTripHistoryResponse {

    private GetScheduledTripHistoryResponseBean GetScheduledTripHistoryResponse;

    public GetScheduledTripHistoryResponseBean getGetScheduledTripHistoryResponse() {
        return GetScheduledTripHistoryResponse;
    }

    public void setGetScheduledTripHistoryResponse(GetScheduledTripHistoryResponseBean GetScheduledTripHistoryResponse) {
        this.GetScheduledTripHistoryResponse = GetScheduledTripHistoryResponse;
    }

    /**
     * Static nested, so it can be created and serialized without any instance of the outer class.
     */
    public static class GetScheduledTripHistoryResponseBean implements Serializable {

        /**
         * Result and Message are kept as whatever text they are given; this class neither checks
         * nor interprets them.
         */
        private String Result;
        private String Message;
        /**
         * Starts as the string "0", so getRequestID() returns "0" rather than null when nothing
         * sets it. A later setRequestID(null) still replaces it with null.
         */
        private String RequestID = "0";
        /**
         * RequestDate and LocationServerTime are stored as text; no parsing or time zone handling
         * happens in this class.
         */
        private String RequestDate;

        private String LocationServerTime;

        /**
         * The list reference is stored and returned as is: setSceduleTrip keeps the caller's list
         * and getSceduleTrip hands back that same object, so a change made through either side is
         * seen by the other. It is null until set, so a missing list and an empty one look
         * different to callers.
         */
        private List<SceduleTripBean> SceduleTrip;

        public String getRequestID() {
            return RequestID;
        }

        public void setRequestID(String RequestID) {
            this.RequestID = RequestID;
        }

        public String getRequestDate() {
            return RequestDate;
        }

        public void setRequestDate(String RequestDate) {
            this.RequestDate = RequestDate;
        }

        public String getLocationServerTime() {
            return LocationServerTime;
        }

        public void setLocationServerTime(String LocationServerTime) {
            this.LocationServerTime = LocationServerTime;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public List<SceduleTripBean> getSceduleTrip() {
            return SceduleTrip;
        }

        public void setSceduleTrip(List<SceduleTripBean> SceduleTrip) {
            this.SceduleTrip = SceduleTrip;
        }

        /**
         * One trip row in which every field is independent, even where names pair up, such as
         * ActualDepartTime and ActualDepartTimeInSec. Keeping such pairs consistent is up to
         * whoever sets them. This type shares its simple name with the trip beans nested in
         * ScheduledTripResponse and ScheduledTripLocationResponse but has different fields, so
         * code that uses more than one of them must qualify each with its outer class.
         */
        public static class SceduleTripBean implements Serializable {
            private String TripDate;
            private String bookingid;
            private String PUAddress;
            private String PUCity;
            private String PUSchTime;
            private String Fare;
            /**
             * Times are strings, the InSec ones included, so callers must parse them. No InSec
             * field in this class has a default, so an unset one returns null, and passing that to
             * Long.parseLong throws NumberFormatException.
             */
            private String ActualDepartTimeInSec;
            private String ActualDepartTime;
            private String DOAddress;
            private String DOCity;
            private String DStatus;
            private String PStatus;
            private String ApptTime;
            private String ActualArriveTimeInSec;
            private String ApptTimeInSec;
            private String RecNo;
            /**
             * Coordinates are strings as well. The letter case differs between PULon and PUlat,
             * and between DOLon and DOlat, and that case carries through to their getter and
             * setter names.
             */
            private String PULon;
            private String PUlat;
            private String DOLon;
            private String DOlat;
            private String LDate;
            private String cFirstname;
            private String cLastname;
            /**
             * Completed, Cancelled, NoShow and FareCollected are strings rather than booleans, so
             * this class places no limit on the values they may hold.
             */
            private String Completed;
            private String Cancelled;
            private String NoShow;
            private String FareCollected;
            private String Feedback;
            /**
             * Rating is a primitive int, so an unset rating reads as 0 and cannot be told apart
             * from an explicit 0. The same holds for SchEarly and SchLate.
             */
            private int Rating;

            /**
             * These accessors come before the fields they use; Java resolves field names across
             * the whole class body, so the order has no effect.
             */
            public int getSchEarly() {
                return SchEarly;
            }

            public int getSchLate() {
                return SchLate;
            }

            public void setSchEarly(int schEarly) {
                SchEarly = schEarly;
            }

            public void setSchLate(int schLate) {
                SchLate = schLate;
            }

            /**
             * SchEarly and SchLate are ints here, unlike the string SchEarlyTime and SchLateTime
             * fields of the trip bean in ScheduledTripResponse.
             */
            private int SchEarly;
            private int SchLate;
            private String VehicleNo;

            /**
             * FirstName is a field separate from cFirstname and cLastname, and nothing in this
             * class links them.
             */
            private String FirstName;

            public String getTripDate() {
                return TripDate;
            }

            public void setTripDate(String tripDate) {
                TripDate = tripDate;
            }

            public String getFeedback() {
                return Feedback;
            }

            public void setFeedback(String feedback) {
                Feedback = feedback;
            }

            public int getRating() {
                return Rating;
            }

            public void setRating(int rating) {
                Rating = rating;
            }

            public String getRecNo() {
                return RecNo;
            }

            public void setRecNo(String recNo) {
                RecNo = recNo;
            }

            public String getLDate() {
                return LDate;
            }

            public void setLDate(String LDate) {
                this.LDate = LDate;
            }

            public String getBookingid() {
                return bookingid;
            }

            public void setBookingid(String bookingid) {
                this.bookingid = bookingid;
            }

            public String getPUAddress() {
                return PUAddress;
            }

            public void setPUAddress(String PUAddress) {
                this.PUAddress = PUAddress;
            }

            public String getPUCity() {
                return PUCity;
            }

            public void setPUCity(String PUCity) {
                this.PUCity = PUCity;
            }

            public String getPUSchTime() {
                return PUSchTime;
            }

            public void setPUSchTime(String PUSchTime) {
                this.PUSchTime = PUSchTime;
            }

            public String getDOAddress() {
                return DOAddress;
            }

            public void setDOAddress(String DOAddress) {
                this.DOAddress = DOAddress;
            }

            public String getDOCity() {
                return DOCity;
            }

            public void setDOCity(String DOCity) {
                this.DOCity = DOCity;
            }

            public String getApptTime() {
                return ApptTime;
            }

            public void setApptTime(String ApptTime) {
                this.ApptTime = ApptTime;
            }

            public String getPULon() {
                return PULon;
            }

            public void setPULon(String PULon) {
                this.PULon = PULon;
            }

            public String getPUlat() {
                return PUlat;
            }

            public void setPUlat(String PUlat) {
                this.PUlat = PUlat;
            }

            public String getDOLon() {
                return DOLon;
            }

            public void setDOLon(String DOLon) {
                this.DOLon = DOLon;
            }

            public String getDOlat() {
                return DOlat;
            }

            public void setDOlat(String DOlat) {
                this.DOlat = DOlat;
            }

            public String getActualDepartTime() {
                return ActualDepartTime;
            }

            public void setActualDepartTime(String actualDepartTime) {
                ActualDepartTime = actualDepartTime;
            }

            public String getVehicleNo() {
                return VehicleNo;
            }

            public void setVehicleNo(String vehicleNo) {
                VehicleNo = vehicleNo;
            }

            public String getFirstName() {
                return FirstName;
            }

            public void setFirstName(String firstName) {
                FirstName = firstName;
            }

            public String getPStatus() {
                return PStatus;
            }

            public void setPStatus(String PStatus) {
                this.PStatus = PStatus;
            }

            public String getDStatus() {
                return DStatus;
            }

            public void setDStatus(String DStatus) {
                this.DStatus = DStatus;
            }

            /**
             * Accessor names capitalize the field's first letter, so the field cFirstname is read
             * through getCFirstname and written through setCFirstname.
             */
            public String getCFirstname() {
                return cFirstname;
            }

            public void setCFirstname(String cFirstname) {
                this.cFirstname = cFirstname;
            }

            public String getCLastname() {
                return cLastname;
            }

            public void setCLastname(String cLastname) {
                this.cLastname = cLastname;
            }

            public String getFare() {
                return Fare;
            }

            public void setFare(String fare) {
                Fare = fare;
            }

            public String getCancelled() {
                return Cancelled;
            }

            public void setCancelled(String cancelled) {
                Cancelled = cancelled;
            }

            public String getNoShow() {
                return NoShow;
            }

            public void setNoShow(String noShow) {
                NoShow = noShow;
            }

            public String getCompleted() {
                return Completed;
            }

            public void setCompleted(String completed) {
                Completed = completed;
            }

            public String getFareCollected() {
                return FareCollected;
            }

            public void setFareCollected(String fareCollected) {
                FareCollected = fareCollected;
            }

            public String getActualArriveTimeInSec() {
                return ActualArriveTimeInSec;
            }

            public void setActualArriveTimeInSec(String actualArriveTimeInSec) {
                ActualArriveTimeInSec = actualArriveTimeInSec;
            }

            public String getActualDepartTimeInSec() {
                return ActualDepartTimeInSec;
            }

            public void setActualDepartTimeInSec(String actualDepartTimeInSec) {
                ActualDepartTimeInSec = actualDepartTimeInSec;
            }

            public String getApptTimeInSec() {
                return ApptTimeInSec;
            }

            public void setApptTimeInSec(String apptTimeInSec) {
                ApptTimeInSec = apptTimeInSec;
            }
        }

    }
}
