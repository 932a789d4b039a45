/*
 * Wraps the reply to saving a trip rating. The outer class holds one SaveTripRatingResponseBean
 * with a result string and two message strings, one plain and one named HTMLMessage. Each is
 * stored and returned unchanged and is null until set.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SaveTripRatingResponse {

    private SaveTripRatingResponseBean SaveTripRatingResponse;

    public SaveTripRatingResponseBean getSaveTripRatingResponse() {
        return SaveTripRatingResponse;
    }

    public void setSaveTripRatingResponse(SaveTripRatingResponseBean SaveTripRatingResponse) {
        this.SaveTripRatingResponse = SaveTripRatingResponse;
    }

    public static class SaveTripRatingResponseBean implements Serializable{

        private String Result;
        private String Message;
        /**
         * Independent of Message: setting one never fills the other, so callers choosing between
         * them must check each for null.
         */
        private String HTMLMessage;

        public String getHTMLMessage() {
            return HTMLMessage;
        }

        public void setHTMLMessage(String HTMLMessage) {
            this.HTMLMessage = HTMLMessage;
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
    }
}
