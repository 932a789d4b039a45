// A plain stand-in for Google Play services' OnFailureListener, written for this app.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
