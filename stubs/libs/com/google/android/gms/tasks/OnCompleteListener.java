// A plain stand-in for Google Play services' OnCompleteListener, written for this app.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
