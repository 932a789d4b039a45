// A plain stand-in for the OTP view library's completion listener, written for this app.
package com.mukesh;

public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
