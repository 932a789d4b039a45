/*
 * Holds an alert-history reply as plain data: the wrapper carries one GetAlertHistoryResponseBean,
 * which carries the status strings and a list of AlertHistoryBean entries. Nothing here parses,
 * validates or converts any value, so timestamps stay in whatever String form they were set with.
 * Any field that is never set reads back as null. Callers walk from the wrapper to the bean to the
 * list, and each step may need a null check. Only the nested beans implement Serializable, so the
 * wrapper itself cannot go through Java serialization.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class AlertHistoryResponse {

    /**
     * Capitalised like every field here; anything that maps by field name sees this exact
     * spelling, so renaming it is not a purely internal change.
     */
    private GetAlertHistoryResponseBean GetAlertHistoryResponse;

    public GetAlertHistoryResponseBean getGetAlertHistoryResponse() {
        return GetAlertHistoryResponse;
    }

    public void setGetAlertHistoryResponse(GetAlertHistoryResponseBean GetAlertHistoryResponse) {
        this.GetAlertHistoryResponse = GetAlertHistoryResponse;
    }

    /**
     * Static, so it can be created without an enclosing AlertHistoryResponse. Serializing it also
     * serializes AlertHistory, which works only if the List implementation assigned and each
     * element are serializable; AlertHistoryBean is.
     */
    public static class GetAlertHistoryResponseBean implements Serializable {

        private String DLSvalue;
        private String Result;
        private String Message;
        /**
         * The setter keeps the caller's list by reference, so later edits to that list show
         * through the getter. Null and an empty list stay distinct.
         */
        private List<AlertHistoryBean> AlertHistory;

        public String getDLSvalue() {
            return DLSvalue;
        }

        public void setDLSvalue(String DLSvalue) {
            this.DLSvalue = DLSvalue;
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

        public List<AlertHistoryBean> getAlertHistory() {
            return AlertHistory;
        }

        public void setAlertHistory(List<AlertHistoryBean> AlertHistory) {
            this.AlertHistory = AlertHistory;
        }

        /**
         * One alert record; it has AlertName, which the trip-scoped AlertHistoryBean in
         * GetAlertHistoryByTripIdResponse lacks, and the two are separate types, so a list of one
         * cannot be assigned to the other.
         */
        public static class AlertHistoryBean implements Serializable {

            /**
             * CreatedOn and SentOn are kept as given; nothing here orders or compares them.
             */
            private String CreatedOn;
            private String SendTo;
            private String Subject;
            private String Type;
            private String Message;
            private String AlertName;
            private String SentOn;
            private String CostCenter;

            public String getCreatedOn() {
                return CreatedOn;
            }

            public void setCreatedOn(String CreatedOn) {
                this.CreatedOn = CreatedOn;
            }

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

            public String getAlertName() {
                return AlertName;
            }

            public void setAlertName(String AlertName) {
                this.AlertName = AlertName;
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
