/*
 * Holds Result and Message strings inside one DeletePassengerAlertResponseBean. The values are
 * stored unchanged and read null until set, and nothing here decides what Result means.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class DeletePassengerAlertResponse {

    private DeletePassengerAlertResponseBean DeletePassengerAlertResponse;

    public DeletePassengerAlertResponseBean getDeletePassengerAlertResponse() {
        return DeletePassengerAlertResponse;
    }

    public void setDeletePassengerAlertResponse(DeletePassengerAlertResponseBean DeletePassengerAlertResponse) {
        this.DeletePassengerAlertResponse = DeletePassengerAlertResponse;
    }

    /**
     * Serializable and static, while the wrapper is not Serializable and is not needed to build
     * it.
     */
    public static class DeletePassengerAlertResponseBean implements Serializable {

        private String Result;
        private String Message;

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
    }
}
