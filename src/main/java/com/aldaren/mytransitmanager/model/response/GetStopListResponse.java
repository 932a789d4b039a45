/*
 * Holds a list of stops: the wrapper keeps one GetStopListResponseBean whose Result string sits
 * beside a StopsListResponseBean, and that bean holds the list of StopListBean entries, each a
 * StopId and a Name. Unlike its sibling responses this one has no Message field. Values are
 * Strings kept as set, and only the nested beans are Serializable.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;
import java.util.List;

public class GetStopListResponse {

    private GetStopListResponseBean GetStopListResponse;

    public GetStopListResponseBean getGetStopListResponse() {
        return GetStopListResponse;
    }

    public void setGetStopListResponse(GetStopListResponseBean GetStopListResponse) {
        this.GetStopListResponse = GetStopListResponse;
    }

    public static class GetStopListResponseBean implements Serializable {

        private String Result;
        /**
         * An extra level: the stops are at getStopsListResponse().getStopList(), and either call
         * may return null when unset.
         */
        private StopsListResponseBean StopsListResponse;

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public StopsListResponseBean getStopsListResponse() {
            return StopsListResponse;
        }

        public void setStopsListResponse(StopsListResponseBean StopsListResponse) {
            this.StopsListResponse = StopsListResponse;
        }

        public static class StopsListResponseBean implements Serializable{
            private List<StopListBean> StopList;

            public List<StopListBean> getStopList() {
                return StopList;
            }

            public void setStopList(List<StopListBean> StopList) {
                this.StopList = StopList;
            }

            /**
             * StopId and Name are both plain strings; nothing here checks that StopId values are
             * unique within a list.
             */
            public static class StopListBean implements Serializable {

                private String StopId;
                private String Name;

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public String getStopId() {
                    return StopId;
                }

                public void setStopId(String StopId) {
                    this.StopId = StopId;
                }
            }
        }
    }
}
