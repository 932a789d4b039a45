// A plain stand-in for Google Play services' ConnectionResult, written for this app.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
