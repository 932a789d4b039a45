/*
 * Holds the reply for one scheduled trip's live location. The outer object wraps a
 * GetScheduledTripLocationResponseBean, which carries Result, Message, request details, a server
 * time and a single SceduleTripBean, rather than the list used in the trip and history replies.
 * The trip bean mixes vehicle, position, message and address fields, all kept as strings. Values
 * pass through unchanged: each getter returns what its setter stored, with RequestID starting at
 * "0" and every other field null until set.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

/**
 * getGetScheduledTripLocationResponse() returns null until set, so callers reading the trip must
 * check this level first.
 */
public class ScheduledTripLocationResponse {

    private GetScheduledTripLocationResponseBean GetScheduledTripLocationResponse;

    public GetScheduledTripLocationResponseBean getGetScheduledTripLocationResponse() {
        return GetScheduledTripLocationResponse;
    }

    public void setGetScheduledTripLocationResponse(GetScheduledTripLocationResponseBean GetScheduledTripLocationResponse) {
        this.GetScheduledTripLocationResponse = GetScheduledTripLocationResponse;
    }

    public static class GetScheduledTripLocationResponseBean implements Serializable {

        private String Result;
        private String Message;
        /**
         * Starts as "0", so the getter gives "0" rather than null when nothing sets it.
         */
        private String RequestID = "0";
        private String RequestDate;

        private String LocationServerTime;

        public SceduleTripBean getSceduleTrip() {
            return SceduleTrip;
        }

        public void setSceduleTrip(SceduleTripBean sceduleTrip) {
            SceduleTrip = sceduleTrip;
        }

         /**
          * A single trip object, not a list. It is null until set, so a reply without a trip
          * yields null rather than an empty collection.
          */
         private SceduleTripBean SceduleTrip;

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }

        public String getLocationServerTime() {
            return LocationServerTime;
        }

        public void setLocationServerTime(String locationServerTime) {
            LocationServerTime = locationServerTime;
        }

        public String getRequestDate() {
            return RequestDate;
        }

        public void setRequestDate(String requestDate) {
            RequestDate = requestDate;
        }

        public String getRequestID() {
            return RequestID;
        }

        public void setRequestID(String requestID) {
            RequestID = requestID;
        }

        /**
         * Shares its simple name with the trip beans in the other reply classes but has different
         * fields, so each must be named through its outer class when more than one is in scope.
         */
        public static class SceduleTripBean implements Serializable {

            /**
             * Two coordinate pairs are kept, Lon with lat and GPSLat with GPSLong. They are
             * separate fields, and nothing here relates one pair to the other.
             */
            private String Lon;
            /**
             * Message1, Message2, MsgDate and MsgTime are stored as given. The date and the time
             * are separate strings, so this class never combines them.
             */
            private String Message1;
            private String Message2;
            private String MsgDate;
            private String MsgTime;


            private String GPSLat;
            private String GPSLong;
            /**
             * VehicleId and VehicleNumber are independent fields; setting one does not change the
             * other.
             */
            private String VehicleId;

            private String RecNo;
            private String lat;
            /**
             * The field status starts in lower case, while its accessors are getStatus and
             * setStatus.
             */
            private String status;
            private String VehicleNumber;

            public String getEstTime() {
                return EstTime;
            }

            public void setEstTime(String estTime) {
                EstTime = estTime;
            }

            /**
             * EstTime has no seconds companion and no default, so it reads null until set. This
             * differs from ESTTIME and ESTTIMEInSec in ScheduledTripResponse.
             */
            private String EstTime;

            public String getGPSLong() {
                return GPSLong;
            }

            public void setGPSLong(String GPSLong) {
                this.GPSLong = GPSLong;
            }

            public String getVehicleId() {
                return VehicleId;
            }

            public void setVehicleId(String vehicleId) {
                VehicleId = vehicleId;
            }

            public String getMessage2() {
                return Message2;
            }

            public void setMessage2(String message2) {
                Message2 = message2;
            }

            public String getLon() {
                return Lon;
            }

            public void setLon(String lon) {
                Lon = lon;
            }

            public String getPushPinMessage() {
                return PushPinMessage;
            }

            public void setPushPinMessage(String pushPinMessage) {
                PushPinMessage = pushPinMessage;
            }

            public String getPUAddress() {
                return PUAddress;
            }

            public void setPUAddress(String PUAddress) {
                this.PUAddress = PUAddress;
            }

            private String PUAddress;
            private String PushPinMessage;
            private String TripId;

            public String getTripId() {
                return TripId;
            }

            public void setTripId(String TripId) {
                this.TripId = TripId;
            }

            public String getMsgDate() {
                return MsgDate;
            }

            public void setMsgDate(String msgDate) {
                MsgDate = msgDate;
            }

            public String getGPSLat() {
                return GPSLat;
            }

            public void setGPSLat(String GPSLat) {
                this.GPSLat = GPSLat;
            }

            public String getRecNo() {
                return RecNo;
            }

            public void setRecNo(String recNo) {
                RecNo = recNo;
            }

            public String getMessage1() {
                return Message1;
            }

            public void setMessage1(String message1) {
                Message1 = message1;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getVehicleNumber() {
                return VehicleNumber;
            }

            public void setVehicleNumber(String vehicleNumber) {
                VehicleNumber = vehicleNumber;
            }

            public String getMsgTime() {
                return MsgTime;
            }

            public void setMsgTime(String msgTime) {
                MsgTime = msgTime;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }
        }


    }
}
