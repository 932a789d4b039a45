/*
 * Carries a Result and Message pair inside one UpdateEmailIdResponseBean held by the wrapper.
 * Nothing interprets Result here, so any success test lives with the caller.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class ChangeEmailResponse {

    private UpdateEmailIdResponseBean UpdateEmailIdResponse;

    public UpdateEmailIdResponseBean getUpdateEmailIdResponse() {
        return UpdateEmailIdResponse;
    }

    public void setUpdateEmailIdResponse(UpdateEmailIdResponseBean UpdateEmailIdResponse) {
        this.UpdateEmailIdResponse = UpdateEmailIdResponse;
    }

    /**
     * Only this inner bean is Serializable; the wrapper is not, and being static it needs no
     * wrapper instance.
     */
    public static class UpdateEmailIdResponseBean implements Serializable {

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
