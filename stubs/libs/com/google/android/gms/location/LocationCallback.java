// A plain stand-in for Google Play services' LocationCallback, written for this app.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
