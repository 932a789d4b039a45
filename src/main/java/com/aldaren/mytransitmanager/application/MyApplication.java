/*
 * Sets up process-wide state when the app starts: a LiveData holder for alert bundles, the
 * test-switch flag copied from saved login preferences into the DynamicConfig singleton, and the
 * Maps SDK with the latest renderer requested. The SDK then calls onMapsSdkInitialized, which only
 * logs which renderer it got.
 */
package com.aldaren.mytransitmanager.application;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

public class MyApplication extends Application implements OnMapsSdkInitializedCallback {

    public MutableLiveData<Bundle> alertBundle;

    @Override
    public void onCreate() {
        super.onCreate();
        alertBundle =  new MutableLiveData<>();
        // Copied once here at startup; this method does not read the preference again.
        DynamicConfig.getInstance().isSwitchedToTest = new SharedPrefManager(this).getLoginPref().getSwitchToTest();
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
    }

    /**
     * Hands observers the read-only LiveData type, while posting goes through the public
     * MutableLiveData field.
     */
    public LiveData<Bundle> getAlertBundle() {
        return alertBundle;
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                Log.d("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.d("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }
    }
}
