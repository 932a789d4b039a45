/*
 * Models a list of conversations as returned data: the wrapper holds one
 * GetConversationsListResponseBean, which pairs the Result and Message strings with a list of
 * ConversationsBean summaries. Each summary carries a ConversationID string, and the message
 * entries in ConversationsMessageListRespons carry one too, so a caller joining the two compares
 * them as strings with equals. All values, dates included, are Strings stored and returned
 * unchanged, and unset ones are null. Only the nested beans are Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class ConversationsListResponse {

    /**
     * This is the wrapper's only content, and it is null until the setter runs, so any read of
     * nested values needs a check here first.
     */
    private GetConversationsListResponseBean GetConversationsListResponse;

    public GetConversationsListResponseBean getGetConversationsListResponse() {
        return GetConversationsListResponse;
    }

    public void setGetConversationsListResponse(GetConversationsListResponseBean GetConversationsListResponse) {
        this.GetConversationsListResponse = GetConversationsListResponse;
    }

    public static class GetConversationsListResponseBean implements Serializable{

        private String Result;
        private String Message;
        /**
         * Stored as passed, not copied, so later edits to the caller's list show through
         * getConversations. Null and an empty list stay distinct.
         */
        private List<ConversationsBean> Conversations;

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

        public List<ConversationsBean> getConversations() {
            return Conversations;
        }

        public void setConversations(List<ConversationsBean> Conversations) {
            this.Conversations = Conversations;
        }

        /**
         * One conversation summary. Every field starts null and stays so unless set. Nothing here
         * derives LastMessageOn or LastMessage from any message list, so they hold only what was
         * assigned.
         */
        public static class ConversationsBean implements Serializable{

            private String ConversationID;
            private String UserIdentifier;
            private String CreatedOn;
            private String Subject;
            private String CreatedBy;
            private String SourceDevice;
            private String Application;
            /**
             * Spelled CostCenterId here but CostcenterId in GetAnnouncementsResponse and Id in the
             * cost-center list; name-based mapping treats each spelling as its own key.
             */
            private String CostCenterId;
            private String ClosedOn;
            private String LastMessageOn;
            private String LastMessage;

            public String getConversationID() {
                return ConversationID;
            }

            public void setConversationID(String ConversationID) {
                this.ConversationID = ConversationID;
            }

            public String getUserIdentifier() {
                return UserIdentifier;
            }

            public void setUserIdentifier(String UserIdentifier) {
                this.UserIdentifier = UserIdentifier;
            }

            public String getCreatedOn() {
                return CreatedOn;
            }

            public void setCreatedOn(String CreatedOn) {
                this.CreatedOn = CreatedOn;
            }

            public String getSubject() {
                return Subject;
            }

            public void setSubject(String Subject) {
                this.Subject = Subject;
            }

            public String getCreatedBy() {
                return CreatedBy;
            }

            public void setCreatedBy(String CreatedBy) {
                this.CreatedBy = CreatedBy;
            }

            public String getSourceDevice() {
                return SourceDevice;
            }

            public void setSourceDevice(String SourceDevice) {
                this.SourceDevice = SourceDevice;
            }

            public String getApplication() {
                return Application;
            }

            public void setApplication(String Application) {
                this.Application = Application;
            }

            public String getCostCenterId() {
                return CostCenterId;
            }

            public void setCostCenterId(String CostCenterId) {
                this.CostCenterId = CostCenterId;
            }

            public String getClosedOn() {
                return ClosedOn;
            }

            public void setClosedOn(String ClosedOn) {
                this.ClosedOn = ClosedOn;
            }

            public String getLastMessageOn() {
                return LastMessageOn;
            }

            /**
             * The field is assigned without this. because the lower-case parameter name does not
             * shadow it.
             */
            public void setLastMessageOn(String lastMessageOn) {
                LastMessageOn = lastMessageOn;
            }

            public String getLastMessage() {
                return LastMessage;
            }

            public void setLastMessage(String lastMessage) {
                LastMessage = lastMessage;
            }
        }
    }
}
