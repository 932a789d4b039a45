/*
 * Holds the outcome of a profile save. The outer class wraps one SaveProfileXMLResponseBean whose
 * Result and Message strings are stored and returned unchanged, null until set.
 */
package com.aldaren.mytransitmanager.model.response;

import java.io.Serializable;

public class SaveProfileResponse {

    private SaveProfileXMLResponseBean SaveProfileXMLResponse;

    public SaveProfileXMLResponseBean getSaveProfileXMLResponse() {
        return SaveProfileXMLResponse;
    }

    public void setSaveProfileXMLResponse(SaveProfileXMLResponseBean SaveProfileXMLResponse) {
        this.SaveProfileXMLResponse = SaveProfileXMLResponse;
    }

    /**
     * Only this nested bean implements Serializable; the wrapper does not.
     */
    public static class SaveProfileXMLResponseBean implements Serializable{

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
