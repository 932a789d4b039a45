/*
 * Describes a route list response. The wrapper holds GetRouteListResponseBean with Result,
 * Message, a GetPassCodeResponse string and a RoutesListBean. That bean holds a list of
 * RouteListBean entries, each a Name and RowId. Reading a route takes getGetRouteListResponse,
 * getRoutesList and getRouteList in order, and an unset level comes back null. The nested beans
 * are Serializable; the wrapper is not.
 */
package com.aldaren.mytransitmanager.model;

import java.io.Serializable;
import java.util.List;

public class rootDataList {

    private GetRouteListResponseBean GetRouteListResponse;

    public GetRouteListResponseBean getGetRouteListResponse() {
        return GetRouteListResponse;
    }

    public void setGetRouteListResponse(GetRouteListResponseBean GetRouteListResponse) {
        this.GetRouteListResponse = GetRouteListResponse;
    }

    public static class GetRouteListResponseBean implements Serializable {

        private RoutesListBean RoutesList;
        private String Message;
        private String Result;
        /**
         * A plain string beside Result and Message; its setter's parameter name starts lowercase
         * but assigns this field.
         */
        private String GetPassCodeResponse;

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

        public RoutesListBean getRoutesList() {
            return RoutesList;
        }

        public void setRoutesList(RoutesListBean RoutesList) {
            this.RoutesList = RoutesList;
        }

        public String getGetPassCodeResponse() {
            return GetPassCodeResponse;
        }

        public void setGetPassCodeResponse(String getPassCodeResponse) {
            GetPassCodeResponse = getPassCodeResponse;
        }

        public static class RoutesListBean implements Serializable {
            private List<RouteListBean> RouteList;

            public List<RouteListBean> getRouteList() {
                return RouteList;
            }

            public void setRouteList(List<RouteListBean> RouteList) {
                this.RouteList = RouteList;
            }

            /**
             * Each route is a name and row id pair, both strings.
             */
            public static class RouteListBean  implements Serializable {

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
