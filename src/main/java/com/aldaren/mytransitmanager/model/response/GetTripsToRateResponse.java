/*
 * Models a trip awaiting rating and builds one from scheduled-trip data. Unlike its siblings, the
 * outer wrapper is Serializable as well as its nested beans. It holds one
 * GetTripsToRateResponseBean with Result, Message and a single RatetripDataBean.
 * parseGetTripsToRateResponse copies fields from a ScheduledTripHistoryResponse entry into a new
 * RatetripDataBean. It reads nothing from this object and does not store its result, so a caller
 * that wants the trip in the wrapper must pass it to setRatetripData. All stored values are
 * Strings.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class GetTripsToRateResponse implements Serializable {

    private GetTripsToRateResponseBean GetTripsToRateResponse;

    public GetTripsToRateResponseBean getGetTripsToRateResponse() {
        return GetTripsToRateResponse;
    }

    public void setGetTripsToRateResponse(GetTripsToRateResponseBean GetTripsToRateResponse) {
        this.GetTripsToRateResponse = GetTripsToRateResponse;
    }

    /**
     * Builds a fresh RatetripDataBean on each call, field by field from the given entry. Bookingid
     * becomes TripId, PUAddress becomes PickUp and DOAddress becomes Destination, and the two
     * actual times become ArrivedTime and DepartTime with no unit change. A null argument throws
     * NullPointerException at the first getter, and null string values are copied as null.
     */
    public GetTripsToRateResponseBean.RatetripDataBean parseGetTripsToRateResponse(ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean sceduleTripItem) {

        GetTripsToRateResponseBean.RatetripDataBean ratetripData = new GetTripsToRateResponseBean.RatetripDataBean();
        ratetripData.setTripId(sceduleTripItem.getBookingid());
        ratetripData.setPickUp(sceduleTripItem.getPUAddress());
        ratetripData.setDestination(sceduleTripItem.getDOAddress());
        ratetripData.setArrivedTime(sceduleTripItem.getActualArriveTimeInSec());
        ratetripData.setDepartTime(sceduleTripItem.getActualDepartTimeInSec());
        // Only Rating is converted, from the int to its text.
        ratetripData.setRating(String.valueOf(sceduleTripItem.getRating()));
        // Rating always ends up as non-null text through String.valueOf (a rating of 4 becomes
        // "4"), but Feedback and the fields after it are copied as they are and may be null.
        ratetripData.setFeedback(sceduleTripItem.getFeedback());
        ratetripData.setLDate(sceduleTripItem.getLDate());
        ratetripData.setTripDate(sceduleTripItem.getTripDate());
        return ratetripData;
    }

    public static class GetTripsToRateResponseBean implements Serializable {

        private String Result;
        /**
         * A single trip, not a list, so this reply carries at most one trip to rate.
         */
        private RatetripDataBean RatetripData;
        private String Message;

        public RatetripDataBean getRatetripData() {
            return RatetripData;
        }

        public void setRatetripData(RatetripDataBean RatetripData) {
            this.RatetripData = RatetripData;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public static class RatetripDataBean implements Serializable{

            /**
             * Rating is text, so code that needs a number must parse it, for example
             * Integer.parseInt("4").
             */
            private String Rating;
            private String Feedback;
            private String DepartTime;
            private String ArrivedTime;
            private String PickUp;
            private String Destination;
            private String TripId;
            /**
             * LDate and TripDate are separate strings copied from the scheduled trip; nothing here
             * relates or formats them.
             */
            private String LDate;
            private String TripDate;

            public String getTripDate() {
                return TripDate;
            }

            public void setTripDate(String tripDate) {
                TripDate = tripDate;
            }

            public String getFeedback() {
                return Feedback;
            }

            public void setFeedback(String Feedback) {
                this.Feedback = Feedback;
            }

            public String getRating() {
                return Rating;
            }

            public void setRating(String Rating) {
                this.Rating = Rating;
            }

            public String getDepartTime() {
                return DepartTime;
            }

            public void setDepartTime(String DepartTime) {
                this.DepartTime = DepartTime;
            }

            public String getArrivedTime() {
                return ArrivedTime;
            }

            public void setArrivedTime(String ArrivedTime) {
                this.ArrivedTime = ArrivedTime;
            }

            public String getPickUp() {
                return PickUp;
            }

            public void setPickUp(String PickUp) {
                this.PickUp = PickUp;
            }

            public String getDestination() {
                return Destination;
            }

            public void setDestination(String Destination) {
                this.Destination = Destination;
            }

            public String getTripId() {
                return TripId;
            }

            public void setTripId(String TripId) {
                this.TripId = TripId;
            }

            public String getLDate() {
                return LDate;
            }

            public void setLDate(String lDate) {
                LDate = lDate;
            }
        }
    }
}
