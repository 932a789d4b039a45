// A plain stand-in for Google Play services' LocationSettingsStates, written for this app.
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
