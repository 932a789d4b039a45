/*
 * Wraps the reply to saving a conversation message. The outer class holds one
 * SaveConversationsMessageListResponseBean carrying the new message id, a result string and a
 * message string. Each value is stored and returned unchanged and stays null until its setter is
 * called.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SaveConversationsMessageResponse {
    private SaveConversationsMessageListResponseBean SaveConversationsMessageListResponse;

    public SaveConversationsMessageListResponseBean getSaveConversationsMessageListResponse() {
        return SaveConversationsMessageListResponse;
    }

    public void setSaveConversationsMessageListResponse(SaveConversationsMessageListResponseBean SaveConversationsMessageListResponse) {
        this.SaveConversationsMessageListResponse = SaveConversationsMessageListResponse;
    }

    public static class SaveConversationsMessageListResponseBean implements Serializable{

        /**
         * Held as a String, so a caller needing a numeric id must parse it. It stays null when
         * never set, and callers must tell that apart from a real id.
         */
        private String MessageId;
        private String Result;
        private String Message;

        public String getMessageId() {
            return MessageId;
        }

        public void setMessageId(String MessageId) {
            this.MessageId = MessageId;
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
