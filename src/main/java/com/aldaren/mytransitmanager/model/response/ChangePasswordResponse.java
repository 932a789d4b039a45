/*
 * Carries the strings Result and Message inside one UpdatePasswordResponseBean owned by the
 * wrapper. No value is checked or converted, so deciding success from Result is left to the
 * caller.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class ChangePasswordResponse {

    private UpdatePasswordResponseBean UpdatePasswordResponse;

    public UpdatePasswordResponseBean getUpdatePasswordResponse() {
        return UpdatePasswordResponse;
    }

    public void setUpdatePasswordResponse(UpdatePasswordResponseBean UpdatePasswordResponse) {
        this.UpdatePasswordResponse = UpdatePasswordResponse;
    }

    /**
     * Serializable on its own, unlike the enclosing wrapper, and static, so it can be built
     * without one.
     */
    public static class UpdatePasswordResponseBean implements Serializable {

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
