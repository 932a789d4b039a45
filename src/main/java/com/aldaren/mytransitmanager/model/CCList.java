/*
 * Describes a cost center list response. A wrapper holds GetCostCenterListResponseBean, which
 * carries Result and Message strings and a list of CostCenterBean entries. Each entry holds Name,
 * CostCenter, CancelType, ParaCancelAheadSecs, LogoImage1 and a Lat/Lon pair, all as strings, so
 * callers parse any numbers themselves. The response bean and entries are Serializable so they can
 * travel in an Intent or Bundle; the wrapper is not.
 */
package com.aldaren.mytransitmanager.model;

import java.io.Serializable;
import java.util.List;

public class CCList {

    private GetCostCenterListResponseBean GetCostCenterListResponse;

    public GetCostCenterListResponseBean getGetCostCenterListResponse() {
        return GetCostCenterListResponse;
    }

    public void setGetCostCenterListResponse(GetCostCenterListResponseBean GetCostCenterListResponse) {
        this.GetCostCenterListResponse = GetCostCenterListResponse;
    }

    public static class GetCostCenterListResponseBean implements Serializable {

        private String Result;
        private String Message;
        private List<CostCenterBean> CostCenter;

        public String getResult() {
            return Result;
        }

        /**
         * Message has a getter but no setter here, so only direct field access can fill it.
         */
        public String getMessage() {
            return Message;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public List<CostCenterBean> getCostCenter() {
            return CostCenter;
        }

        public void setCostCenter(List<CostCenterBean> CostCenter) {
            this.CostCenter = CostCenter;
        }

        /**
         * Inside an entry, CostCenter is a single String, unlike the response bean's CostCenter
         * field, which is the list of entries.
         */
        public static class CostCenterBean  implements Serializable{

            private String Name;
            private String CostCenter;
            private String CancelType;

            /**
             * Kept as text; a caller needing seconds must parse it, for example "300" to 300.
             */
            private String ParaCancelAheadSecs;
            private String LogoImage1;

            /**
             * Coordinates default to "0", so an entry whose position is never set returns "0"
             * rather than null, and parsing gives 0.0.
             */
            private String Lat = "0";
            private String Lon = "0";

            public String getLat() {
                return Lat;
            }

            public void setLat(String lat) {
                Lat = lat;
            }

            public String getLon() {
                return Lon;
            }

            public void setLon(String lon) {
                Lon = lon;
            }

            public String getLogoImage1() {
                return LogoImage1;
            }

            public void setLogoImage1(String logoImage1) {
                LogoImage1 = logoImage1;
            }

            public String getParaCancelAheadSecs() {
                return ParaCancelAheadSecs;
            }

            public void setParaCancelAheadSecs(String paraCancelAheadSecs) {
                ParaCancelAheadSecs = paraCancelAheadSecs;
            }

            public String getCancelType() {
                return CancelType;
            }

            public void setCancelType(String cancelType) {
                CancelType = cancelType;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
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
