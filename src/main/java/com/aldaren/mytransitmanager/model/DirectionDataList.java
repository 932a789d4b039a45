/*
 * Describes a direction list response. The wrapper holds GetDirectionListResponseBean, which
 * carries Result and Message strings and a DirectionsListBean. That bean in turn holds a list of
 * DirectionListBean entries, each a BlockId and a Name. Reading an entry takes
 * getGetDirectionListResponse, getDirectionsList and getDirectionList in order. Any level that was
 * never set comes back null.
 */
package com.aldaren.mytransitmanager.model;

import java.io.Serializable;
import java.util.List;

public class DirectionDataList {

    private GetDirectionListResponseBean GetDirectionListResponse;

    public GetDirectionListResponseBean getGetDirectionListResponse() {
        return GetDirectionListResponse;
    }

    public void setGetDirectionListResponse(GetDirectionListResponseBean GetDirectionListResponse) {
        this.GetDirectionListResponse = GetDirectionListResponse;
    }

    public static class GetDirectionListResponseBean implements Serializable{

        /**
         * The plural DirectionsList holds the object, and the singular DirectionList inside it
         * holds the list; each field name must stay exactly as written.
         */
        private DirectionsListBean DirectionsList;
        private String Message;
        private String Result;

        public DirectionsListBean getDirectionsList() {
            return DirectionsList;
        }

        public void setDirectionsList(DirectionsListBean DirectionsList) {
            this.DirectionsList = DirectionsList;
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

        /**
         * Adds one level between the response and the list, so the list is not a direct field of
         * the response bean.
         */
        public static class DirectionsListBean implements Serializable {
            private List<DirectionListBean> DirectionList;

            public List<DirectionListBean> getDirectionList() {
                return DirectionList;
            }

            public void setDirectionList(List<DirectionListBean> DirectionList) {
                this.DirectionList = DirectionList;
            }

            public static class DirectionListBean implements Serializable {

                private String BlockId;
                private String Name;

                public String getBlockId() {
                    return BlockId;
                }

                public void setBlockId(String BlockId) {
                    this.BlockId = BlockId;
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
