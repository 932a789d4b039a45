/*
 * Wraps the reply to saving a conversation. The outer class holds one
 * SaveConversationsListResponseBean with a conversation id, a result string and a message string.
 * All three are plain stored strings, null until their setters run, with no checks.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SaveConversationsResponse {
    private SaveConversationsListResponseBean SaveConversationsListResponse;

    public SaveConversationsListResponseBean getSaveConversationsListResponse() {
        return SaveConversationsListResponse;
    }

    public void setSaveConversationsListResponse(SaveConversationsListResponseBean SaveConversationsListResponse) {
        this.SaveConversationsListResponse = SaveConversationsListResponse;
    }

    public static class SaveConversationsListResponseBean implements Serializable{

        /**
         * Kept as text with no format check. A caller reusing it as a numeric key must parse it
         * and handle null when the setter was never called.
         */
        private String ConversationId;
        private String Result;
        private String Message;

        public String getConversationId() {
            return ConversationId;
        }

        public void setConversationId(String ConversationId) {
            this.ConversationId = ConversationId;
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
