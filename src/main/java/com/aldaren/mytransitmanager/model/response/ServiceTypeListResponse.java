/*
 * Holds a list of service types in three nested levels. The outer object wraps a
 * GetServiceTypeListResponseBean with Result and Message, which holds one ServiceTypesBean, which
 * in turn holds the list of ServiceTypeBean entries, each with a Name and a RowId. Every level
 * starts null, so reaching the names means checking each getter in turn.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class ServiceTypeListResponse {

    private GetServiceTypeListResponseBean GetServiceTypeListResponse;

    public GetServiceTypeListResponseBean getGetServiceTypeListResponse() {
        return GetServiceTypeListResponse;
    }

    public void setGetServiceTypeListResponse(GetServiceTypeListResponseBean GetServiceTypeListResponse) {
        this.GetServiceTypeListResponse = GetServiceTypeListResponse;
    }

    public static class GetServiceTypeListResponseBean implements Serializable {
        private String Message;

        private String Result;

        public ServiceTypesBean getServiceTypes() {
            return ServiceTypes;
        }

        public void setServiceTypes(ServiceTypesBean serviceTypes) {
            ServiceTypes = serviceTypes;
        }

        /**
         * A single wrapper object around the list rather than the list itself, so callers reach
         * entries through getServiceTypes().getServiceType(), and either call may return null.
         */
        private ServiceTypesBean ServiceTypes;

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }

        public static class ServiceTypesBean implements Serializable {
            private List<ServiceTypeBean> ServiceType;

            public List<ServiceTypeBean> getServiceType() {
                return ServiceType;
            }

            public void setServiceType(List<ServiceTypeBean> ServiceType) {
                this.ServiceType = ServiceType;
            }

            public static class ServiceTypeBean implements Serializable {

                private String Name;
                /**
                 * RowId is a string rather than a number and is stored exactly as given.
                 */
                private String RowId;

                public String getRowId() {
                    return RowId;
                }

                public void setRowId(String RowId) {
                    this.RowId = RowId;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }
            }
        }
    }
}
