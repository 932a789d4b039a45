/*
 * Abstract base for fragments that need device location. connectGoogleAPIClient builds a Google
 * Play services client for the location API and starts connecting it. When onConnected fires,
 * settingRequest builds a high-accuracy location request and asks the settings API whether the
 * device can meet it. If the user can resolve the settings, a system dialog is started on the
 * hosting activity with request code 1000, and that activity receives the result. The class
 * registers itself as connection, failure and location listener, so concrete subclasses must
 * supply onLocationChanged.
 */
package com.aldaren.mytransitmanager.fragment;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public abstract class BaseLocationFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Client built by connectGoogleAPIClient; settingRequest passes it to the settings check, so
     * it must be connected before that call.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Built in settingRequest on every connection; it stays null until the first onConnected.
     */
    LocationRequest mLocationRequest;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each call builds a new client, replaces any earlier one in mGoogleApiClient and starts an
     * asynchronous connect; onConnected or onConnectionFailed later reports the outcome back to
     * this fragment.
     */
    public void connectGoogleAPIClient() {
        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            Toast.makeText(getContext(), "Not Connected!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Settings are checked only once the connection completes, because the settings call takes
        // the connected client.
        settingRequest();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void settingRequest() {
        // Preferred update interval is 10000 ms (10 s) and the fastest accepted is 1000 ms (1 s),
        // at high-accuracy priority.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request wraps only this location request, so the check covers exactly these
        // requirements.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        // The callback runs asynchronously after the check; only the resolvable case does
        // anything, and success and the unavailable case end without action.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // The cast requires getContext() to be an Activity; the dialog's result comes
                    // back to that activity with request code 1000, not to this fragment.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(

                                    (Activity) getContext(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // The settings cannot be fixed through a dialog here, so the check ends
                    // without any further step.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
