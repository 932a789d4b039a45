/*
 * Holds a reply made of one EmailDataResponseBean under the field EmailDataResponse. The bean
 * carries a Result and a Message string, both null until set, and only the bean, not the outer
 * class, implements Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SendVaryficationResponse {

    private EmailDataResponseBean EmailDataResponse;

    public EmailDataResponseBean getEmailDataResponse() {
        return EmailDataResponse;
    }

    public void setEmailDataResponse(EmailDataResponseBean emailDataResponse) {
        EmailDataResponse = emailDataResponse;
    }

    public static class EmailDataResponseBean implements Serializable {
        private String Result;
        private String Message;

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
    }
}
