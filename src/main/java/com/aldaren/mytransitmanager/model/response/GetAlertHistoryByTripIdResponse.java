/*
 * Models alert history for one trip: the wrapper holds one GetAlertHistoryByTripIdResponseBean
 * with Result, Message, DLSvalue and an AlertHistory list. The list's entries are this file's own
 * AlertHistoryBean, which has no AlertName. That makes them a different type from
 * AlertHistoryResponse's entries, so the two cannot be mixed in one typed list. All values are
 * Strings kept as set and null when unset, and only the nested beans are Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class GetAlertHistoryByTripIdResponse {

    /**
     * Null until set; every path into the nested data starts with this reference.
     */
    private GetAlertHistoryByTripIdResponseBean GetAlertHistoryByTripIdResponse;

    public GetAlertHistoryByTripIdResponseBean getGetAlertHistoryByTripIdResponse() {
        return GetAlertHistoryByTripIdResponse;
    }

    public void setGetAlertHistoryByTripIdResponse(GetAlertHistoryByTripIdResponseBean GetAlertHistoryByTripIdResponse) {
        this.GetAlertHistoryByTripIdResponse = GetAlertHistoryByTripIdResponse;
    }

    public static class GetAlertHistoryByTripIdResponseBean implements Serializable{

        private String Result;
        private String Message;
        /**
         * DLSvalue is held as an opaque string; nothing in this file reads or interprets it.
         */
        private String DLSvalue;
        /**
         * Stored by reference. Serializing the bean needs both the list implementation and its
         * elements to be serializable, and the elements are.
         */
        private List<AlertHistoryBean> AlertHistory;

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

        public String getDLSvalue() {
            return DLSvalue;
        }

        public void setDLSvalue(String DLSvalue) {
            this.DLSvalue = DLSvalue;
        }

        public List<AlertHistoryBean> getAlertHistory() {
            return AlertHistory;
        }

        public void setAlertHistory(List<AlertHistoryBean> AlertHistory) {
            this.AlertHistory = AlertHistory;
        }

        /**
         * Seven string fields, all null until set. Code written against AlertHistoryResponse's
         * bean must drop getAlertName to work with this one.
         */
        public static class AlertHistoryBean implements Serializable {

            private String SendTo;
            private String Subject;
            private String Type;
            private String Message;
            private String CreatedOn;
            /**
             * SentOn is a separate string beside CreatedOn; nothing here computes one from the
             * other or checks their order.
             */
            private String SentOn;
            private String CostCenter;

            public String getSendTo() {
                return SendTo;
            }

            public void setSendTo(String SendTo) {
                this.SendTo = SendTo;
            }

            public String getSubject() {
                return Subject;
            }

            public void setSubject(String Subject) {
                this.Subject = Subject;
            }

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getMessage() {
                return Message;
            }

            public void setMessage(String Message) {
                this.Message = Message;
            }

            public String getCreatedOn() {
                return CreatedOn;
            }

            public void setCreatedOn(String CreatedOn) {
                this.CreatedOn = CreatedOn;
            }

            public String getSentOn() {
                return SentOn;
            }

            public void setSentOn(String SentOn) {
                this.SentOn = SentOn;
            }

            public String getCostCenter() {
                return CostCenter;
            }

            public void setCostCenter(String CostCenter) {
                this.CostCenter = CostCenter;
            }
        }
    }
}
