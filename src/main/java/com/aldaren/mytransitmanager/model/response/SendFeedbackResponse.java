/*
 * Holds the reply to a feedback submission: one SendFeedbackResponseBean carrying only a Result
 * and a Message string, both null until set and returned unchanged by their getters.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SendFeedbackResponse {

    private SendFeedbackResponseBean SendFeedbackResponse;

    public SendFeedbackResponseBean getSendFeedbackResponse() {
        return SendFeedbackResponse;
    }

    public void setSendFeedbackResponse(SendFeedbackResponseBean sendFeedbackResponse) {
        SendFeedbackResponse = sendFeedbackResponse;
    }

    public static class SendFeedbackResponseBean implements Serializable {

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
