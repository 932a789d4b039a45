/*
 * Wraps one RegisterEmailResponseBean holding a result string and a message string for an email
 * registration call. The wrapper field is null until set, and both strings are stored and returned
 * unchanged with no defaults.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class RegistrationResponse {

    private RegisterEmailResponseBean RegisterEmailResponse;

    public RegisterEmailResponseBean getRegisterEmailResponse() {
        return RegisterEmailResponse;
    }

    public void setRegisterEmailResponse(RegisterEmailResponseBean RegisterEmailResponse) {
        this.RegisterEmailResponse = RegisterEmailResponse;
    }

    /**
     * Serializable, unlike the wrapper around it.
     */
    public static class RegisterEmailResponseBean implements Serializable{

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
