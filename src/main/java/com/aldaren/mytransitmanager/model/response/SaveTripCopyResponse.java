/*
 * Holds the reply to copying a saved trip. The outer class wraps one GetSaveTripCopyResponseBean
 * carrying request and new trip ids, two saved-time strings, two Neg strings and an error message.
 * All of them are raw strings with no parsing or defaults, so each is null until its setter is
 * called.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SaveTripCopyResponse {

    /**
     * The field has the same name as its nested type. Java allows this because field and type
     * names live in separate namespaces, and in expressions here the name refers to the field.
     */
    private GetSaveTripCopyResponseBean GetSaveTripCopyResponseBean;

    public GetSaveTripCopyResponseBean getGetSaveTripCopyResponseBean() {
        return GetSaveTripCopyResponseBean;
    }

    /**
     * The setter name drops the leading Get that the getter keeps. Under JavaBeans naming the two
     * methods therefore describe different property names, so callers must use each exact method
     * name.
     */
    public void setSaveTripCopyResponseBean(GetSaveTripCopyResponseBean GetSaveTripCopyResponseBean) {
        this.GetSaveTripCopyResponseBean = GetSaveTripCopyResponseBean;
    }

    public static class GetSaveTripCopyResponseBean implements Serializable{

        private String RequestID;
        private String NewTripID;
        private String PickUpSaved;
        private String ApptSaved;
        private String NegEarly;
        private String NegLate;
        /**
         * A separate field from any result flag. Callers must check it for null themselves, since
         * nothing here derives success or failure from it.
         */
        private String ErrorMessage;

        public String getRequestID() {
            return RequestID;
        }

        public void setRequestID(String RequestID) {
            this.RequestID = RequestID;
        }

        public String getNewTripID() {
            return NewTripID;
        }

        public void setNewTripID(String NewTripID) {
            this.NewTripID = NewTripID;
        }

        public String getPickUpSaved() {
            return PickUpSaved;
        }

        public void setPickUpSaved(String PickUpSaved) {
            this.PickUpSaved = PickUpSaved;
        }

        public String getApptSaved() {
            return ApptSaved;
        }

        public void setApptSaved(String ApptSaved) {
            this.ApptSaved = ApptSaved;
        }

        public String getNegEarly() {
            return NegEarly;
        }

        public void setNegEarly(String NegEarly) {
            this.NegEarly = NegEarly;
        }

        public String getNegLate() {
            return NegLate;
        }

        public void setNegLate(String NegLate) {
            this.NegLate = NegLate;
        }

        public String getErrorMessage() {
            return ErrorMessage;
        }

        public void setErrorMessage(String ErrorMessage) {
            this.ErrorMessage = ErrorMessage;
        }
    }
}
