/*
 * Carries the outcome of a credentials-reset call. The wrapper holds one
 * ResetCredentialsResponseBean whose Result and Message strings are stored and returned as given,
 * with null meaning never set.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class ResetPassResponse {

    private ResetCredentialsResponseBean ResetCredentialsResponse;

    public ResetCredentialsResponseBean getResetCredentialsResponse() {
        return ResetCredentialsResponse;
    }

    public void setResetCredentialsResponse(ResetCredentialsResponseBean ResetCredentialsResponse) {
        this.ResetCredentialsResponse = ResetCredentialsResponse;
    }

    /**
     * Only this inner bean is Serializable. Serializing the outer ResetPassResponse directly
     * throws NotSerializableException.
     */
    public static class ResetCredentialsResponseBean implements Serializable{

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
