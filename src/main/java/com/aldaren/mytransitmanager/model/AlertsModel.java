/*
 * Holds one alert choice row: an id, display text, checked and disabled flags, a selected minutes
 * value and a replacement text for after that selection. It also nests a separate response shape,
 * GetServiceTypeResponse. Its response bean carries Result and Message strings plus ServiceTypes,
 * which holds a list of ServiceTypeBean entries, each a Name and RowId. Every member is a plain
 * getter or setter with no checks.
 */
package com.aldaren.mytransitmanager.model;

import java.io.Serializable;
import java.util.List;

public class AlertsModel {

    String id;
    String text;
    boolean isChecked;
    /**
     * selctedMin starts null, so a row with no minutes chosen reads null. The replacement text has
     * no default and is also null until set.
     */
    String selctedMin = null, replcedTextAfterSelctedMin;
    /**
     * Rows start enabled.
     */
    boolean disable = false;

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getReplcedTextAfterSelctedMin() {
        return replcedTextAfterSelctedMin;
    }

    public void setReplcedTextAfterSelctedMin(String replcedTextAfterSelctedMin) {
        this.replcedTextAfterSelctedMin = replcedTextAfterSelctedMin;
    }

    public String getSelctedMin() {
        return selctedMin;
    }

    public void setSelctedMin(String selctedMin) {
        this.selctedMin = selctedMin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Only the nested beans implement Serializable, not this wrapper or AlertsModel, so a response
     * bean can go into a Bundle as Serializable but the wrapper cannot.
     */
    public static class GetServiceTypeResponse {

        /**
         * Field names keep a capital first letter, and these are the exact names any
         * reflection-based mapper reads; renaming a field changes that mapping.
         */
        private GetServiceTypeListResponseBean GetServiceTypeListResponse;

        public GetServiceTypeListResponseBean getGetServiceTypeListResponse() {
            return GetServiceTypeListResponse;
        }

        public void setGetServiceTypeListResponse(GetServiceTypeListResponseBean GetServiceTypeListResponse) {
            this.GetServiceTypeListResponse = GetServiceTypeListResponse;
        }

        public static class GetServiceTypeListResponseBean implements Serializable {

            private String Result;
            private String Message;
            private ServiceTypesBean ServiceTypes;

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

            public ServiceTypesBean getServiceTypes() {
                return ServiceTypes;
            }

            public void setServiceTypes(ServiceTypesBean ServiceTypes) {
                this.ServiceTypes = ServiceTypes;
            }

            public static class ServiceTypesBean implements Serializable {
                /**
                 * Serializing this bean also needs the List it holds at runtime to be
                 * serializable.
                 */
                private List<ServiceTypeBean> ServiceType;

                public List<ServiceTypeBean> getServiceType() {
                    return ServiceType;
                }

                public void setServiceType(List<ServiceTypeBean> ServiceType) {
                    this.ServiceType = ServiceType;
                }

                public static class ServiceTypeBean implements Serializable {

                    private String Name;
                    private String RowId;

                    public String getName() {
                        return Name;
                    }

                    public void setName(String Name) {
                        this.Name = Name;
                    }

                    public String getRowId() {
                        return RowId;
                    }

                    public void setRowId(String RowId) {
                        this.RowId = RowId;
                    }
                }
            }
        }
    }
}
