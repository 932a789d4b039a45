// A plain stand-in for Google Maps' OnMapsSdkInitializedCallback, written for this app.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {

    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
