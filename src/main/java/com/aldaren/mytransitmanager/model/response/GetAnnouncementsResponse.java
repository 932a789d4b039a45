/*
 * Holds a list of announcements: the wrapper keeps one GetAnnouncementsListResponseBean that pairs
 * the Result and Message strings with AnnouncementDataBean entries. The bean also carries a
 * boolean flag, isRed, which starts false and changes only through setRed. Each announcement's
 * fields, including dates and the logo value, are Strings stored unchanged and null when unset.
 * Only the nested beans are Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class GetAnnouncementsResponse {

    private GetAnnouncementsListResponseBean GetAnnouncementsListResponse;

    public GetAnnouncementsListResponseBean getGetAnnouncementsListResponse() {
        return GetAnnouncementsListResponse;
    }

    public void setGetAnnouncementsListResponse(GetAnnouncementsListResponseBean GetAnnouncementsListResponse) {
        this.GetAnnouncementsListResponse = GetAnnouncementsListResponse;
    }

    public static class GetAnnouncementsListResponseBean implements Serializable {
        /**
         * As a primitive it is never null and reads false until setRed(true). The accessor pair
         * isRed/setRed names the bean property red, while the field is named isRed, so tools
         * matching by field and tools matching by accessor see different names.
         */
        private boolean isRed = false;

        private String Result;
        private String Message;
        /**
         * Kept by reference as set. The flag and this list are independent, so setting one never
         * changes the other.
         */
        private List<AnnouncementDataBean> AnnouncementData;

        public boolean isRed() {
            return isRed;
        }

        public void setRed(boolean red) {
            isRed = red;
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

        public List<AnnouncementDataBean> getAnnouncementData() {
            return AnnouncementData;
        }

        public void setAnnouncementData(List<AnnouncementDataBean> AnnouncementData) {
            this.AnnouncementData = AnnouncementData;
        }

        /**
         * One announcement. CostcenterId has a lower-case c, unlike CostCenterId in
         * ConversationsBean, so name-based matching treats them as separate keys.
         */
        public static class AnnouncementDataBean implements Serializable {

            private String Logoimage1;
            private String MessageSubject;
            private String CostcenterId;
            private String MessageDesc;
            /**
             * MessageStart and MessageDate are separate strings; nothing here parses, compares or
             * orders them.
             */
            private String MessageStart;
            private String MessageDate;

            public String getLogoimage1() {
                return Logoimage1;
            }

            public void setLogoimage1(String Logoimage1) {
                this.Logoimage1 = Logoimage1;
            }

            public String getMessageSubject() {
                return MessageSubject;
            }

            public void setMessageSubject(String MessageSubject) {
                this.MessageSubject = MessageSubject;
            }

            public String getCostcenterId() {
                return CostcenterId;
            }

            public void setCostcenterId(String CostcenterId) {
                this.CostcenterId = CostcenterId;
            }

            public String getMessageDesc() {
                return MessageDesc;
            }

            public void setMessageDesc(String MessageDesc) {
                this.MessageDesc = MessageDesc;
            }

            public String getMessageStart() {
                return MessageStart;
            }

            public void setMessageStart(String MessageStart) {
                this.MessageStart = MessageStart;
            }

            public String getMessageDate() {
                return MessageDate;
            }

            public void setMessageDate(String MessageDate) {
                this.MessageDate = MessageDate;
            }
        }
    }
}
