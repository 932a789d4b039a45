/*
 * Holds a reserve call's outcome as one nested bean with a result string and a message string.
 * Getters return stored values unchanged, and every field is null until its setter runs.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class ReserveResponse {

    /**
     * Shares its name with the enclosing class. In expressions inside this class, ReserveResponse
     * means this field, not the type.
     */
    private ReserveResponseResponseBean ReserveResponse;

    public ReserveResponseResponseBean getReserveResponse() {
        return ReserveResponse;
    }

    public void setReserveResponse(ReserveResponseResponseBean ReserveResponse) {
        this.ReserveResponse = ReserveResponse;
    }

    public static class ReserveResponseResponseBean implements Serializable{

        private String Result;
        private String Message;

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
