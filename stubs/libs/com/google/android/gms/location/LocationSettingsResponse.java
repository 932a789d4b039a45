// A plain stand-in for Google Play services' LocationSettingsResponse, written for this app.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
