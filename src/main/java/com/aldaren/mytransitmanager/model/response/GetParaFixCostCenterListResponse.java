/*
 * Holds a cost-center list as nested data. The wrapper holds a
 * GetParaFixCostCenterListResponseBean with Result and Message. That bean holds a single
 * CostCenterListBean, whose own CostCenter field is the list of CostCenterBean entries. Reaching
 * an entry therefore takes three getters, and any of them may return null if never set. Every
 * value is a String kept unchanged, and only the nested beans are Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class GetParaFixCostCenterListResponse {

    private GetParaFixCostCenterListResponseBean GetParaFixCostCenterListResponse;

    public GetParaFixCostCenterListResponseBean getGetParaFixCostCenterListResponse() {
        return GetParaFixCostCenterListResponse;
    }

    public void setGetParaFixCostCenterListResponse(GetParaFixCostCenterListResponseBean GetParaFixCostCenterListResponse) {
        this.GetParaFixCostCenterListResponse = GetParaFixCostCenterListResponse;
    }

    public static class GetParaFixCostCenterListResponseBean implements Serializable {

        private String Result;
        private String Message;
        /**
         * A single bean, not a list; the list itself sits one level down in
         * CostCenterListBean.getCostCenter().
         */
        private CostCenterListBean CostCenterList;

        public CostCenterListBean getCostCenterList() {
            return CostCenterList;
        }

        public void setCostCenterList(CostCenterListBean CostCenterList) {
            this.CostCenterList = CostCenterList;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public String getMessage () {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public static class CostCenterListBean implements Serializable {
            /**
             * Held by reference as set; it is null until set and distinct from an empty list.
             */
            private List<CostCenterBean> CostCenter;

            public List<CostCenterBean> getCostCenter() {
                return CostCenter;
            }

            public void setCostCenter(List<CostCenterBean> CostCenter) {
                this.CostCenter = CostCenter;
            }

            /**
             * Name and Id identify the entry. ShowPhoneAlert is a String, not a boolean, so
             * callers compare its text themselves and must handle null.
             */
            public static class CostCenterBean implements Serializable {

                private String Name;
                private String Id;
                private String ShowPhoneAlert;

                public String getShowPhoneAlert() {
                    return ShowPhoneAlert;
                }

                public void setShowPhoneAlert(String showPhoneAlert) {
                    ShowPhoneAlert = showPhoneAlert;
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
