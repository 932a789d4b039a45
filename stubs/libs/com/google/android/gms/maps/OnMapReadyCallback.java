// A plain stand-in for Google Maps' OnMapReadyCallback, written for this app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
