package com.aldaren.mytransitmanager.model.response.canceltrip;

import java.io.Serializable;

/**
 * Reply of CancelMyTrip. The wrapper does not implement Serializable; only the nested bean does.
 */
public class CancelMyTripResponse {

    private CancelMyTripResponseBean CancelMyTripResponse;

    public CancelMyTripResponseBean getCancelMyTripResponse() {
        return CancelMyTripResponse;
    }

    public void setCancelMyTripResponse(CancelMyTripResponseBean CancelMyTripResponse) {
        this.CancelMyTripResponse = CancelMyTripResponse;
    }

    /**
     * Result is "SUCCESS" or "OK" for a cancelled trip. CancelTripResponseData keeps whatever the
     * reply holds there (text or an object), or null when the element is missing.
     */
    public static class CancelMyTripResponseBean implements Serializable {

        private String Result;
        private String Message;
        private Object CancelTripResponseData;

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

        public Object getCancelTripResponseData() {
            return CancelTripResponseData;
        }

        public void setCancelTripResponseData(Object CancelTripResponseData) {
            this.CancelTripResponseData = CancelTripResponseData;
        }
    }
}
