/*
 * Holds the reply listing scheduled trips. The outer object wraps a GetSceduledTripResponseBean
 * with Result, Message, request details, the server time in both text and seconds form, and a list
 * of SceduleTripBean rows. Each row carries addresses, coordinates, statuses and several times,
 * most of them in both a text form and an InSec form. Nothing is computed, and getters return what
 * setters stored. Several fields start with values instead of null: RequestID and the InSec fields
 * for early, late, ESTTIME and DOffEst start as "0", Fare as "0.0" and ReasonNeeded as an empty
 * string.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * getGetSceduledTripResponse() returns null until the setter has been called.
 */
public class ScheduledTripResponse {

    private GetSceduledTripResponseBean GetSceduledTripResponse;

    public GetSceduledTripResponseBean getGetSceduledTripResponse() {
        return GetSceduledTripResponse;
    }

    public void setGetSceduledTripResponse(GetSceduledTripResponseBean GetSceduledTripResponse) {
        this.GetSceduledTripResponse = GetSceduledTripResponse;
    }

    /**
     * Static nested and Serializable, so this bean and its trip rows can be serialized without the
     * wrapper, provided the list object itself is serializable.
     */
    public static class GetSceduledTripResponseBean implements Serializable {

        private String Result;
        private String Message;
        private String RequestID = "0";
        private String RequestDate;

        private String LocationServerTime;
        /**
         * The list reference is stored and returned directly, with no copy, and is null until set.
         */
        private List<SceduleTripBean> SceduleTrip;

        /**
         * Unlike the seconds fields in the trip rows, this has no default and reads null until
         * set, so a caller parsing it must handle null.
         */
        private String LocationServerTimeInSec;

        public String getLocationServerTimeInSec() {
            return LocationServerTimeInSec;
        }

        public void setLocationServerTimeInSec(String locationServerTimeInSec) {
            LocationServerTimeInSec = locationServerTimeInSec;
        }

        public String getLocationServerTime() {
            return LocationServerTime;
        }

        public void setLocationServerTime(String LocationServerTime) {
            this.LocationServerTime = LocationServerTime;
        }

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
         * A trip row type distinct from the same-named beans in the other reply classes, so it
         * must be referred to through GetSceduledTripResponseBean when those are also in use.
         */
        public static class SceduleTripBean implements Serializable {

            private String Driver;
            private String PUSchTime;
            private String VehicleNo;
            /**
             * Because these start as "0", parsing them with Long.parseLong on a fresh row gives 0
             * instead of throwing. For example, getESTTIMEInSec() on a new row returns "0", while
             * PUSchTimeInSec and ApptTimeInSec have no default and return null.
             */
            private String SchEarlyTimeInSec = "0";
            private String SchLateTimeInSec = "0";
            /**
             * The text fields SchEarlyTime and SchLateTime are kept apart from their InSec
             * counterparts. Setting one never updates the other, so anyone writing these must keep
             * each pair in step.
             */
            private String SchEarlyTime;
            private String SchLateTime;
            private String ESTTIME;
            private String ESTTIMEInSec = "0";
            private String PUSchTimeInSec;
            /**
             * DOffEst stays null while DOffEstInSec starts as "0", so a fresh row reports a
             * seconds value but no text.
             */
            private String DOffEst;
            private String DOffEstInSec = "0";
            private String PUAddress;
            private String PUCity;
            private String bookingid;
            private String RecNo;

            private String DOAddress;
            private String DOCity;
            private String ApptTime;
            private String ApptTimeInSec;
            /**
             * Coordinates are strings, and the mixed case (PULon, PUlat, DOLon, DOlat) carries
             * into the accessor names.
             */
            private String PULon;
            private String PUlat;
            private String DOLon;
            private String DOlat;
            /**
             * PStatus and DStatus are free strings; this class sets no allowed values.
             */
            private String PStatus;
            private String DStatus;
            private String LDate;

        /**
         * Fare starts as "0.0" and ReasonNeeded as "", so both getters return a non-null string on
         * a fresh row. Passing null to either setter still replaces the value with null.
         */
        private String Fare="0.0";
            private String ReasonNeeded="";

            public String getFare() {
                return Fare;
            }

            public void setFare(String fare) {
                Fare = fare;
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

            /**
             * The accessors keep the field's all-capital name, giving getESTTIME and setESTTIME.
             */
            public String getESTTIME() {
                return ESTTIME;
            }

            public void setESTTIME(String ESTTIME) {
                this.ESTTIME = ESTTIME;
            }

            public String getVehicleNo() {
                return VehicleNo;
            }

            public void setVehicleNo(String vehicleNo) {
                VehicleNo = vehicleNo;
            }

            public String getDriver() {
                return Driver;
            }

            public void setDriver(String Driver) {
                this.Driver = Driver;
            }

            public String getSchEarlyTime() {
                return SchEarlyTime;
            }

            public void setSchEarlyTime(String schEarlyTime) {
                SchEarlyTime = schEarlyTime;
            }

            public String getSchLateTime() {
                return SchLateTime;
            }

            public void setSchLateTime(String schLateTime) {
                SchLateTime = schLateTime;
            }

            public String getDOffEst() {
                return DOffEst;
            }

            public void setDOffEst(String DOffEst) {
                this.DOffEst = DOffEst;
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

            public String getSchEarlyTimeInSec() {
                return SchEarlyTimeInSec;
            }

            public void setSchEarlyTimeInSec(String schEarlyTimeInSec) {
                SchEarlyTimeInSec = schEarlyTimeInSec;
            }

            public String getSchLateTimeInSec() {
                return SchLateTimeInSec;
            }

            public void setSchLateTimeInSec(String schLateTimeInSec) {
                SchLateTimeInSec = schLateTimeInSec;
            }

            public String getESTTIMEInSec() {
                return ESTTIMEInSec;
            }

            public void setESTTIMEInSec(String ESTTIMEInSec) {
                this.ESTTIMEInSec = ESTTIMEInSec;
            }

            public String getPUSchTimeInSec() {
                return PUSchTimeInSec;
            }

            public void setPUSchTimeInSec(String PUSchTimeInSec) {
                this.PUSchTimeInSec = PUSchTimeInSec;
            }

            public String getDOffEstInSec() {
                return DOffEstInSec;
            }

            public void setDOffEstInSec(String DOffEstInSec) {
                this.DOffEstInSec = DOffEstInSec;
            }

            public String getApptTimeInSec() {
                return ApptTimeInSec;
            }

            public void setApptTimeInSec(String apptTimeInSec) {
                ApptTimeInSec = apptTimeInSec;
            }

            public String getReasonNeeded() {
                return ReasonNeeded;
            }

            public void setReasonNeeded(String reasonNeeded) {
                ReasonNeeded = reasonNeeded;
            }
        }

    }
}
