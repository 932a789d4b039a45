/*
 * Models a data-load result for the alert screens as nested plain beans. MyAlertResponse wraps one
 * LoadDataResponseBean, which holds header and status text, a MenuBean of three tab strings and a
 * list of MyAlertsBean records. Each MyAlertsBean describes one alert: route, stop, time window,
 * weekday strings, delivery settings, and an AlertsBean of eight numbered slots. Getters return
 * fields unchanged and setters overwrite them with no checks. Only two fields start with a value;
 * everything else is null until set, so callers must null-check at each level.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * The outer wrapper is not Serializable; only the nested beans implement the interface.
 */
public class MyAlertResponse {


    /**
     * Null until setLoadDataResponse runs. Calling getLoadDataResponse().getMyAlerts() right after
     * construction therefore throws NullPointerException.
     */
    private LoadDataResponseBean LoadDataResponse;

    /**
     * Returns the stored reference itself, so changes made through it alter this response.
     */
    public LoadDataResponseBean getLoadDataResponse() {
        return LoadDataResponse;
    }

    public void setLoadDataResponse(LoadDataResponseBean LoadDataResponse) {
        this.LoadDataResponse = LoadDataResponse;
    }

    /**
     * Serializable with no declared serialVersionUID, so the JVM computes one from the class
     * members. Changing any of them stops instances serialized earlier from reading back.
     */
    public static class LoadDataResponseBean implements Serializable {

        private String HeaderMessage;
        private String Message;
        private String Result;
        private MenuBean Menu;
        /**
         * Stores the caller's list reference as given. It is null, not empty, when no list was
         * set, so loops over it need a null check first.
         */
        private List<MyAlertsBean> MyAlerts;

        public String getHeaderMessage() {
            return HeaderMessage;
        }

        public void setHeaderMessage(String HeaderMessage) {
            this.HeaderMessage = HeaderMessage;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public MenuBean getMenu() {
            return Menu;
        }

        public void setMenu(MenuBean Menu) {
            this.Menu = Menu;
        }

        public List<MyAlertsBean> getMyAlerts() {
            return MyAlerts;
        }

        public void setMyAlerts(List<MyAlertsBean> MyAlerts) {
            this.MyAlerts = MyAlerts;
        }

        /**
         * Three independent strings with no defaults and no shared state. Each stays null until
         * its own setter is called, and nothing here reads or interprets the text.
         */
        public static class MenuBean implements Serializable {

            private String ScheduleTripTab;
            private String ParaAlertTab;
            private String FixedAlertTab;

            public String getScheduleTripTab() {
                return ScheduleTripTab;
            }

            public void setScheduleTripTab(String ScheduleTripTab) {
                this.ScheduleTripTab = ScheduleTripTab;
            }

            public String getParaAlertTab() {
                return ParaAlertTab;
            }

            public void setParaAlertTab(String ParaAlertTab) {
                this.ParaAlertTab = ParaAlertTab;
            }

            public String getFixedAlertTab() {
                return FixedAlertTab;
            }

            public void setFixedAlertTab(String FixedAlertTab) {
                this.FixedAlertTab = FixedAlertTab;
            }
        }

        /**
         * One alert record. All values, including ids, dates and the seven weekday fields, are
         * strings stored as received with no parsing. Comparing dates or ids here therefore
         * compares text unless the caller converts them first.
         */
        public static class MyAlertsBean implements Serializable {

            private String RecNo;
            private String CostCenterId;
            private String AlertId;
            private String AlertType;
            private String Route;
            private String Direction;
            private String Stop;
            /**
             * Start and end are separate strings with no check that the end comes after the start.
             */
            private String StartDateTime;
            private String EndDateTime;
            private String AlertName;
            private String SendViaText;
            private String SendViaEmail;
            private String ParaTransitVerified;
            private String ServiceType;
            /**
             * Each weekday has its own field rather than a set or mask. Code that needs every
             * selected day must read all seven getters one by one.
             */
            private String Monday;
            private String Tuesday;
            private String Wednesday;
            private String Thursday;
            private String Friday;
            private String Saturday;
            private String Sunday;
            private String VoicePhone1;
            /**
             * Field initializers set these two to "N" when the object is built, so an unset record
             * reports "N" rather than null. Their setters can still replace the value with null or
             * any other text.
             */
            private String ReceiveEmergencyAlerts = "N";
            private String NotifyViaApp = "N";
            /**
             * Null until setAlerts runs. getAlerts returns the stored reference, so edits made
             * through it change this record.
             */
            private AlertsBean Alerts;
            /**
             * Unlike the two fields above, this one has no initializer and stays null until set.
             */
            private String NotifyViaVoice;

            /**
             * The getter and setter pairs below follow no fixed order, but each reads or writes
             * only the field of the same name.
             */
            public String getNotifyViaApp() {
                return NotifyViaApp;
            }

            public void setNotifyViaApp(String NotifyViaApp) {
                this.NotifyViaApp = NotifyViaApp;
            }

            public String getFriday() {
                return Friday;
            }

            public void setFriday(String Friday) {
                this.Friday = Friday;
            }

            public String getServiceType() {
                return ServiceType;
            }

            public void setServiceType(String ServiceType) {
                this.ServiceType = ServiceType;
            }

            public String getParaTransitVerified() {
                return ParaTransitVerified;
            }

            public void setParaTransitVerified(String ParaTransitVerified) {
                this.ParaTransitVerified = ParaTransitVerified;
            }

            public String getSaturday() {
                return Saturday;
            }

            public void setSaturday(String Saturday) {
                this.Saturday = Saturday;
            }

            public String getAlertId() {
                return AlertId;
            }

            public void setAlertId(String AlertId) {
                this.AlertId = AlertId;
            }

            public String getSendViaEmail() {
                return SendViaEmail;
            }

            public void setSendViaEmail(String SendViaEmail) {
                this.SendViaEmail = SendViaEmail;
            }

            public String getStop() {
                return Stop;
            }

            public void setStop(String Stop) {
                this.Stop = Stop;
            }

            public String getDirection() {
                return Direction;
            }

            public void setDirection(String Direction) {
                this.Direction = Direction;
            }

            public AlertsBean getAlerts() {
                return Alerts;
            }

            public void setAlerts(AlertsBean Alerts) {
                this.Alerts = Alerts;
            }

            public String getNotifyViaVoice() {
                return NotifyViaVoice;
            }

            public void setNotifyViaVoice(String NotifyViaVoice) {
                this.NotifyViaVoice = NotifyViaVoice;
            }

            public String getRoute() {
                return Route;
            }

            public void setRoute(String Route) {
                this.Route = Route;
            }

            public String getStartDateTime() {
                return StartDateTime;
            }

            public void setStartDateTime(String StartDateTime) {
                this.StartDateTime = StartDateTime;
            }

            public String getAlertName() {
                return AlertName;
            }

            public void setAlertName(String AlertName) {
                this.AlertName = AlertName;
            }

            public String getVoicePhone1() {
                return VoicePhone1;
            }

            public void setVoicePhone1(String VoicePhone1) {
                this.VoicePhone1 = VoicePhone1;
            }

            public String getThursday() {
                return Thursday;
            }

            public void setThursday(String Thursday) {
                this.Thursday = Thursday;
            }

            public String getTuesday() {
                return Tuesday;
            }

            public void setTuesday(String Tuesday) {
                this.Tuesday = Tuesday;
            }

            public String getRecNo() {
                return RecNo;
            }

            public void setRecNo(String RecNo) {
                this.RecNo = RecNo;
            }

            public String getCostCenterId() {
                return CostCenterId;
            }

            public void setCostCenterId(String CostCenterId) {
                this.CostCenterId = CostCenterId;
            }

            public String getAlertType() {
                return AlertType;
            }

            public void setAlertType(String AlertType) {
                this.AlertType = AlertType;
            }

            public String getEndDateTime() {
                return EndDateTime;
            }

            public void setEndDateTime(String EndDateTime) {
                this.EndDateTime = EndDateTime;
            }

            public String getSunday() {
                return Sunday;
            }

            public void setSunday(String Sunday) {
                this.Sunday = Sunday;
            }

            public String getSendViaText() {
                return SendViaText;
            }

            public void setSendViaText(String SendViaText) {
                this.SendViaText = SendViaText;
            }

            public String getWednesday() {
                return Wednesday;
            }

            public void setWednesday(String Wednesday) {
                this.Wednesday = Wednesday;
            }

            public String getReceiveEmergencyAlerts() {
                return ReceiveEmergencyAlerts;
            }

            public void setReceiveEmergencyAlerts(String ReceiveEmergencyAlerts) {
                this.ReceiveEmergencyAlerts = ReceiveEmergencyAlerts;
            }

            public String getMonday() {
                return Monday;
            }

            public void setMonday(String Monday) {
                this.Monday = Monday;
            }

            /**
             * Eight numbered alert slots, each held as a plain string. Only slots 1 and 3 have a
             * companion _Val_Min field.
             */
            public static class AlertsBean implements Serializable {

                private String Alert_1;
                /**
                 * Linked to Alert_1 by name only. Setting either one leaves the other unchanged,
                 * so callers must keep the pair consistent themselves.
                 */
                private String Alert_1_Val_Min;
                private String Alert_2;
                private String Alert_3;
                /**
                 * Same by-name pairing as Alert_1_Val_Min, here with Alert_3. Nothing in the code
                 * ties the two values together.
                 */
                private String Alert_3_Val_Min;
                private String Alert_4;
                private String Alert_5;
                private String Alert_6;
                private String Alert_7;
                private String Alert_8;

                /**
                 * Accessors are listed out of slot order, with slot 7 first and slot 8 last. Each
                 * one still touches only its own field.
                 */
                public String getAlert_7() {
                    return Alert_7;
                }

                public void setAlert_7(String Alert_7) {
                    this.Alert_7 = Alert_7;
                }

                public String getAlert_3_Val_Min() {
                    return Alert_3_Val_Min;
                }

                public void setAlert_3_Val_Min(String Alert_3_Val_Min) {
                    this.Alert_3_Val_Min = Alert_3_Val_Min;
                }

                public String getAlert_3() {
                    return Alert_3;
                }

                public void setAlert_3(String Alert_3) {
                    this.Alert_3 = Alert_3;
                }

                public String getAlert_2() {
                    return Alert_2;
                }

                public void setAlert_2(String Alert_2) {
                    this.Alert_2 = Alert_2;
                }

                public String getAlert_1_Val_Min() {
                    return Alert_1_Val_Min;
                }

                public void setAlert_1_Val_Min(String Alert_1_Val_Min) {
                    this.Alert_1_Val_Min = Alert_1_Val_Min;
                }

                public String getAlert_5() {
                    return Alert_5;
                }

                public void setAlert_5(String Alert_5) {
                    this.Alert_5 = Alert_5;
                }

                public String getAlert_4() {
                    return Alert_4;
                }

                public void setAlert_4(String Alert_4) {
                    this.Alert_4 = Alert_4;
                }

                public String getAlert_1() {
                    return Alert_1;
                }

                public void setAlert_1(String Alert_1) {
                    this.Alert_1 = Alert_1;
                }

                public String getAlert_6() {
                    return Alert_6;
                }

                public void setAlert_6(String Alert_6) {
                    this.Alert_6 = Alert_6;
                }

                public String getAlert_8() {
                    return Alert_8;
                }

                public void setAlert_8(String Alert_8) {
                    this.Alert_8 = Alert_8;
                }
            }
        }
    }
}
