/*
 * Wraps a single InsertUpdateParatransitResponseBean that carries the Result and Message strings.
 * Both are stored unchanged and read null until set, and nothing here interprets Result, so the
 * caller decides what a given value means.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class InsertUpdateParatransitAlertResponse {

    private InsertUpdateParatransitResponseBean InsertUpdateParatransitResponse;

    public InsertUpdateParatransitResponseBean getInsertUpdateParatransitResponse() {
        return InsertUpdateParatransitResponse;
    }

    public void setInsertUpdateParatransitResponse(InsertUpdateParatransitResponseBean InsertUpdateParatransitResponse) {
        this.InsertUpdateParatransitResponse = InsertUpdateParatransitResponse;
    }

    /**
     * Static and Serializable, so it can be built and serialized without the wrapper, which is not
     * Serializable.
     */
    public static class InsertUpdateParatransitResponseBean implements Serializable {

        private String Result;
        private String Message;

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
    }
}
