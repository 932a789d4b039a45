/*
 * Holds the messages of a conversation: the wrapper keeps one
 * GetConversationsMessageListResponseBean, whose Result and Message strings sit beside a
 * MessageList of MessageListBean entries. Each entry repeats its ConversationID, so entries can be
 * matched as strings against a ConversationsBean from ConversationsListResponse. The list keeps
 * whatever order it was given, and nothing here sorts it by CreatedOn. Values are Strings stored
 * unchanged and null when unset, and only the nested beans are Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class ConversationsMessageListRespons {

    private GetConversationsMessageListResponseBean GetConversationsMessageListResponse;

    public GetConversationsMessageListResponseBean getGetConversationsMessageListResponse() {
        return GetConversationsMessageListResponse;
    }

    public void setGetConversationsMessageListResponse(GetConversationsMessageListResponseBean GetConversationsMessageListResponse) {
        this.GetConversationsMessageListResponse = GetConversationsMessageListResponse;
    }

    public static class GetConversationsMessageListResponseBean implements Serializable{

        private String Result;
        private String Message;
        /**
         * This Message is the bean's status text; the text of each entry is ConversationsMessage
         * in MessageListBean, so the two should not be confused.
         */
        private List<MessageListBean> MessageList;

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

        public List<MessageListBean> getMessageList() {
            return MessageList;
        }

        /**
         * Keeps the caller's list by reference, and a null argument stays null.
         */
        public void setMessageList(List<MessageListBean> MessageList) {
            this.MessageList = MessageList;
        }

        /**
         * ReadOn is a plain string with no default; nothing here marks an entry as read, so it
         * changes only through setReadOn.
         */
        public static class MessageListBean implements Serializable{

            private String ConversationsMessage;
            private String MessageId;
            private String ConversationID;
            private String CreatedOn;
            private String ReadOn;
            private String CreatedBy;

            public String getConversationsMessage() {
                return ConversationsMessage;
            }

            public void setConversationsMessage(String ConversationsMessage) {
                this.ConversationsMessage = ConversationsMessage;
            }

            public String getMessageId() {
                return MessageId;
            }

            public void setMessageId(String MessageId) {
                this.MessageId = MessageId;
            }

            public String getConversationID() {
                return ConversationID;
            }

            public void setConversationID(String ConversationID) {
                this.ConversationID = ConversationID;
            }

            public String getCreatedOn() {
                return CreatedOn;
            }

            public void setCreatedOn(String CreatedOn) {
                this.CreatedOn = CreatedOn;
            }

            public String getReadOn() {
                return ReadOn;
            }

            public void setReadOn(String ReadOn) {
                this.ReadOn = ReadOn;
            }

            public String getCreatedBy() {
                return CreatedBy;
            }

            public void setCreatedBy(String CreatedBy) {
                this.CreatedBy = CreatedBy;
            }
        }
    }
}
