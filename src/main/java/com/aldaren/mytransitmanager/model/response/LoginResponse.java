/*
 * Holds the parsed result of a user validation call as a tree of plain getter/setter objects.
 * LoginResponse wraps one ValidateUserResponseBean, which carries status text, names and two
 * numeric ids, plus a CostCenterListBean that holds a list of CostCenterBean entries. The two id
 * getters are the only methods that compute anything: they turn stored ints into strings. Nothing
 * in the tree is created until a setter runs, so callers walking it top-down must null-check each
 * level.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the nested beans, this outer wrapper does not implement Serializable. Writing it directly
 * through Java serialization throws NotSerializableException.
 */
public class LoginResponse {

    
    /**
     * Null until setValidateUserResponse is called. The getter hands back the same reference that
     * was set.
     */
    private ValidateUserResponseBean ValidateUserResponse;

    public ValidateUserResponseBean getValidateUserResponse() {
        return ValidateUserResponse;
    }

    public void setValidateUserResponse(ValidateUserResponseBean ValidateUserResponse) {
        this.ValidateUserResponse = ValidateUserResponse;
    }

    /**
     * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
     * class shape. Adding, removing or renaming a member makes instances serialized before the
     * change fail to read back.
     */
    public static class ValidateUserResponseBean implements Serializable{

        private String Result;
        private String Message;
        /**
         * Held as an int, so an unset value is 0 rather than null.
         */
        private int AlertId;
        private String FName;
        private String LName;
        private int PatronId;
        private CostCenterListBean CostCenterList;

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

        /**
         * Converts the stored int on every call, so the result is never null. After setAlertId(7)
         * this returns "7", and before any set it returns "0". The getter and setter types differ,
         * so a value read here must be parsed back, for example with Integer.parseInt, before it
         * can be passed to setAlertId.
         */
        public String getAlertId() {
            return String.valueOf(AlertId);
        }

        public void setAlertId(int AlertId) {
            this.AlertId = AlertId;
        }

        public String getFName() {
            return FName;
        }

        public void setFName(String FName) {
            this.FName = FName;
        }

        public String getLName() {
            return LName;
        }

        public void setLName(String LName) {
            this.LName = LName;
        }

        /**
         * Uses the same int-to-string conversion as getAlertId. After setPatronId(1234) this
         * returns "1234", and an unset id gives "0".
         */
        public String getPatronId() {
            return String.valueOf(PatronId);
        }

        public void setPatronId(int PatronId) {
            this.PatronId = PatronId;
        }

        public CostCenterListBean getCostCenterList() {
            return CostCenterList;
        }

        public void setCostCenterList(CostCenterListBean CostCenterList) {
            this.CostCenterList = CostCenterList;
        }

        public static class CostCenterListBean implements Serializable{
            /**
             * Null, not empty, until setCostCenter runs. The setter keeps the caller's list
             * reference, so later changes to that list show through getCostCenter.
             */
            private List<CostCenterBean> CostCenter;

            public List<CostCenterBean> getCostCenter() {
                return CostCenter;
            }

            public void setCostCenter(List<CostCenterBean> CostCenter) {
                this.CostCenter = CostCenter;
            }

            /**
             * Every field, Lat and Lon included, is kept as a String with no parsing or
             * validation. Any numeric use needs the caller to convert the value and handle null.
             */
            public static class CostCenterBean implements Serializable{

                private String Lat;
                private String Lon;
                private String LogoImage1;
                private String MessagesOn;
                private String CancelType;
                private String ParaCancelAheadSecs;
                private String Para;
                private String Fixed;
                private String Name;
                private String Id;

                public String getLat() {
                    return Lat;
                }

                public void setLat(String Lat) {
                    this.Lat = Lat;
                }

                public String getLon() {
                    return Lon;
                }

                public void setLon(String Lon) {
                    this.Lon = Lon;
                }

                public String getLogoImage1() {
                    return LogoImage1;
                }

                public void setLogoImage1(String LogoImage1) {
                    this.LogoImage1 = LogoImage1;
                }

                public String getMessagesOn() {
                    return MessagesOn;
                }

                public void setMessagesOn(String MessagesOn) {
                    this.MessagesOn = MessagesOn;
                }

                public String getCancelType() {
                    return CancelType;
                }

                public void setCancelType(String CancelType) {
                    this.CancelType = CancelType;
                }

                public String getParaCancelAheadSecs() {
                    return ParaCancelAheadSecs;
                }

                public void setParaCancelAheadSecs(String ParaCancelAheadSecs) {
                    this.ParaCancelAheadSecs = ParaCancelAheadSecs;
                }

                public String getPara() {
                    return Para;
                }

                public void setPara(String Para) {
                    this.Para = Para;
                }

                public String getFixed() {
                    return Fixed;
                }

                public void setFixed(String Fixed) {
                    this.Fixed = Fixed;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public String getId() {
                    return Id;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }
            }
        }
    }
}
