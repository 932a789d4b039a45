/*
 * Shows one scheduled trip on a Google map, with markers for pickup, drop-off, the vehicle and the
 * device's own position. onCreate reads the pickup and drop-off coordinates, trip id and drop-off
 * flag from the launching intent, requests the map asynchronously and subscribes to LiveData in
 * MapsActivityVM. The view model's fetches then drive marker positions, info-window tags, status
 * texts and retry snackbars. Fused location updates run between onResume and onPause and move the
 * current-location marker. The option-menu switches toggle traffic, satellite imagery, auto-zoom
 * and auto-refresh, and lifecycle callbacks stop or restart the view model's timer around
 * destruction and screen-off.
 */
package com.aldaren.mytransitmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.ScheduledTripLocationResponse;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.viewModel.MapsActivityVM;

/**
 * Acts as its own click, switch and info-window listener. Markers and mMap stay null until the map
 * is ready, so the map-dependent paths below check for null before touching them.
 */
public class MapsActivity extends BaseActivity
        implements OnMapReadyCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, GoogleMap.InfoWindowAdapter {

    TextView txtTitle;
    TextView text1;
    TextView text2;
    TextView divider;

    ImageView backImg;
    private GoogleMap mMap = null;
    Button savButton;
    RelativeLayout optionMenuLayout;
    /**
     * Each marker is created once, on the first value for it after the map is ready, and is only
     * moved after that; null means it has not been placed yet.
     */
    Marker pickupMarker = null, dropOffMarker = null, vehicleMarker = null, currentLocationMarker = null;
    /**
     * Seeded from the intent in onCreate, then replaced by each position the view model publishes.
     * updateCamera skips framing while either end is null, so nothing is framed before the first
     * vehicle position.
     */
    LatLng pickupPos = null, dropOffPos = null, vehiclePos = null;
    ImageView optionMenu;
    TextView cancelTxt;
    LinearLayout waitingLayout;
    LinearLayout msgLayout;

    Switch trafficSwitch;
    Switch zoomSwitch;
    Switch refreshSwitch;
    Switch satelliteSwitch;
    TextView trafficText;
    TextView refreshText;
    TextView zoomText;

    SupportMapFragment mapFragment;

    public boolean isAutoRefreshOn;
    /**
     * Set by the zoom switch; when false, the position observers move markers without moving the
     * camera.
     */
    boolean isAutoZoomON;

    MapsActivityVM mapsActivityVM;
    String tripId;
    String isDropOff;

    Context context;
    LinearLayout vehicleArrivedLayout;
    SlidingUpPanelLayout slidingUpPanelLayout;


    boolean isRotating = false;
    /**
     * Screen-off state recorded in onStop and read in onStart to decide whether fetching should be
     * restarted.
     */
    boolean isInSleepMode = false;
    public boolean isOnMapScreen;
    /**
     * Set by onUserInteraction on any touch or key event and cleared in onSaveInstanceState.
     */
    public boolean isUserIntracting = false;

    /**
     * Latest device location, written both by the periodic location callback and by the
     * last-location query.
     */
    Location mlocation = null;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Each delivered fix is stored, and then getLastLocation asks the provider for its cached
        // fix, which redraws the current-location marker when it arrives; a batch of n fixes
        // therefore issues n queries.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    mlocation = location;
                    getLastLocation();
                }
            }
        };
        locationRequest = LocationRequest.create();
        // Fixes are requested about every 10 s at high accuracy, and never delivered more often
        // than every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Checks the device's location settings against this request; on success the
        // current-location marker is refreshed, which does nothing until both a fix and the map
        // exist.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                updateOrCreateCurrentLocationMarker();

            }
        });

        // getMapAsync is called only when Play services are usable; otherwise onMapReady never
        // runs and mMap stays null, so the map-dependent paths below return early.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (checkPlayServices()) {
            mapFragment.getMapAsync(this);
        }

        context = this;

        // Cleared in onDestroy unless the activity is only being recreated.
        isOnMapScreen = true;

        // ViewModelProviders returns the same MapsActivityVM across a configuration change, so its
        // timer and LiveData outlive a rotation of this activity.
        mapsActivityVM = ViewModelProviders.of(this).get(MapsActivityVM.class);

        savButton = findViewById(R.id.save_button);
        optionMenuLayout = findViewById(R.id.option_menu_layout);
        savButton.setVisibility(View.GONE);
        optionMenu = findViewById(R.id.menu_img);
        cancelTxt = findViewById(R.id.cancel_txt);
        text1 = findViewById(R.id.text_1);
        text2 = findViewById(R.id.text_2);
        divider = findViewById(R.id.divider);
        trafficSwitch = findViewById(R.id.traffic_switch);
        zoomSwitch = findViewById(R.id.zoom_switch);
        refreshSwitch = findViewById(R.id.refresh_switch);
        satelliteSwitch = findViewById(R.id.satellite_switch);
        trafficText = findViewById(R.id.traffic_text);
        refreshText = findViewById(R.id.refresh_text);
        zoomText = findViewById(R.id.zoom_txt);
        txtTitle = findViewById(R.id.title_txt);
        waitingLayout = findViewById(R.id.waiting_layout);
        vehicleArrivedLayout = findViewById(R.id.vehicle_arrived_layout);
        backImg = findViewById(R.id.back_img);
        msgLayout = findViewById(R.id.msg_layout);

        // parseDouble throws if any of these four extras is missing or not numeric, so the
        // launching intent must supply all of them as numeric strings.
        double pickupLatitude = Double.parseDouble(getIntent().getStringExtra("pickLat"));
        double pickupLongitude = Double.parseDouble(getIntent().getStringExtra("pickLong"));
        double dropoffLatitude = Double.parseDouble(getIntent().getStringExtra("dropLat"));
        double dropoffLongitude = Double.parseDouble(getIntent().getStringExtra("dropLong"));

        // tripId and isDropOff are passed unchanged to each processToGetScheduledTripLocation call
        // made from this screen.
        tripId = getIntent().getStringExtra("tripId");
        isDropOff = getIntent().getStringExtra("isDropOff");

        pickupPos = new LatLng(pickupLatitude,
                pickupLongitude);
        dropOffPos = new LatLng(dropoffLatitude,
                dropoffLongitude);
        optionMenu.setVisibility(View.VISIBLE);
        optionMenu.setImageDrawable(getDrawable(R.drawable.ic_action_more_ver));
        optionMenu.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        trafficSwitch.setOnCheckedChangeListener(this);
        zoomSwitch.setOnCheckedChangeListener(this);
        refreshSwitch.setOnCheckedChangeListener(this);
        satelliteSwitch.setOnCheckedChangeListener(this);
        backImg.setOnClickListener(this);

        setTxtTitle(getString(R.string.Vehicle_Status));

        // Observers are attached here, before onMapReady can start the first fetch through the
        // refresh switch.
        livedataObservers();
        // Places the current-location marker only if a cached fix exists and the map is already
        // ready; otherwise the later location callbacks try again.
        getLastLocation();


    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows a dialog whose
     * message is the raw status code and whose positive button clears the saved login and restarts
     * at LoginActivity; an unresolvable error shows a toast and finishes this activity.
     */
    private boolean checkPlayServices() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                showAlertDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        SharedPrefManager mSharePref = new SharedPrefManager(context);
                        mSharePref.getLoginPref().clearLoginPref();
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // These flags clear the whole back stack, so the login screen becomes the
                        // only activity in the new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }, getString(R.string.Play_Services_Error), String.valueOf(status), getString(R.string.Dismiss));
            } else {
                Toast.makeText(this, getString(R.string.google_play_required), Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    public void setTxtTitle(String title){
        txtTitle.setText(title);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            mMap = googleMap;
            // The custom info window is only set up when location permission is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Returning here leaves onMapReady altogether, so without the permission the
                // camera move, the switch defaults and the first fetch below do not happen either.
                return;
            }
            // Returning null from getInfoWindow keeps the map's default window frame, and the map
            // then asks getInfoContents for the body, which is inflated anew each time from the
            // marker's InfowindowTag.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){

                @Override
                public View getInfoWindow(Marker marker) {

                    return null;

                }

                @Override
                public View getInfoContents(Marker marker) {

                    View view = getLayoutInflater().inflate(R.layout.layout_custom_info, null);
                   // A marker without a tag gets the layout unfilled; a tag whose title is
                   // Vehicle, ignoring case, also gets a spoken description and focus for
                   // accessibility.
                   if(marker.getTag() !=null) {
                       InfowindowTag tag = (InfowindowTag)marker.getTag();
                       TextView tvTitle2 = view.findViewById(R.id.tvMarkerTitle2);
                       tvTitle2.setText(tag.getTitle2());
                       tvTitle2.setTextColor(Color.BLACK);
                       TextView tvTitle1 = view.findViewById(R.id.tvMarkerTitle1);
                       tvTitle1.setText(tag.getTitle1());
                       tvTitle1.setTextColor(Color.BLACK);
                       TextView tvTitle = view.findViewById(R.id.tvMarkerTitle);
                       tvTitle.setText(tag.getTitle());
                       tvTitle.setTextColor(Color.BLACK);

                       TextView tvText2 = view.findViewById(R.id.text2);
                       tvText2.setText(tag.getText2());
                       tvText2.setTextColor(Color.BLACK);
                       TextView tvText1 = view.findViewById(R.id.text1);
                       tvText1.setText(tag.getText1());
                       tvText1.setTextColor(Color.BLACK);
                       if(tag.getTitle().equalsIgnoreCase("Vehicle")){
                           view.setContentDescription(getString(R.string.Vehicle_number)+tag.getText1()+"  "+getString(R.string.Vehicle_location_time)+" "+tag.getText2());
                           view.requestFocus();
                       }
                   }
                    return view;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fixed starting centre, shown until trip positions arrive; no zoom level is set here.
        LatLng centerPos = new LatLng(39.381266, -97.922211);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(centerPos);
        mMap.moveCamera(cameraUpdate);

        // setChecked calls onCheckedChanged only when the state actually changes, so these
        // defaults go through the same code as a user toggle, and turning refresh on requests the
        // first fetch.
        trafficSwitch.setChecked(false);
        zoomSwitch.setChecked(true);
        refreshSwitch.setChecked(true);
        satelliteSwitch.setChecked(false);

        mapsActivityVM.stopTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that the state is being saved, so a following onDestroy leaves the view model's
        // timer running. onRestoreInstanceState and onResume clear the mark.
        isRotating = true;
        isUserIntracting = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isRotating = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("RIVA", "onDestory");
        // Only a real exit stops the timer; during recreation the ViewModel and its timer carry
        // over to the new instance.
        if (!isRotating) {
            mapsActivityVM.stopTimer();
            isOnMapScreen = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the activity is in the foreground and are removed again
        // in onPause.
        startLocationUpdates();
        // Back on the same instance after a state save (e.g. from the background): no longer
        // going away.
        isRotating = false;
        Log.d("riva", "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("riva", "onPause: ");
        stopLocationUpdates();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("riva", "onStart: " + isSleep());
        // A fetch is restarted only when the screen was off at the last onStop and the view model
        // has already made at least one call; stopTimer runs first, as in the refresh switch.
        if (isInSleepMode && mapsActivityVM.apiCounter > 0) {
            mapsActivityVM.stopTimer();
            mapsActivityVM.processToGetScheduledTripLocation(context, isDropOff, tripId);
        }
    }

    @Override
    protected void onStop() {
        Log.d("riva", "onStop: " + isSleep());
        // Polling stops when the activity is hidden because the screen turned off; being hidden
        // with the screen on leaves the timer running.
        isInSleepMode = isSleep();
        if (isInSleepMode) {
            mapsActivityVM.stopTimer();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("riva", "onRestart: ");
    }

    /**
     * Moves an existing marker; a null marker, one not yet created, is ignored.
     */
    private void updateMarker(Marker marker, LatLng latlng) {
        if (marker != null) {
            marker.setPosition(latlng);

        }
    }

    /**
     * Frames both points with animateCamera and returns without effect if either point or the map
     * is missing.
     */
    private void updateCamera(LatLng origin, LatLng destination) {


        if (origin == null || destination == null || mMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(destination);
        LatLngBounds bounds = builder.build();
        // padding and width both hold the screen width in pixels; the fallback padding below is a
        // fifth of it.
        int padding = getResources().getDisplayMetrics().widthPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // offset from edges of the map in pixels
        int newpad = (int) (padding * 0.20);

        // The 300-pixel padding form throws while the map view has not been laid out yet; the
        // catch then passes the screen size explicitly, e.g. a 1080 px wide screen gives a padding
        // of 216 px.
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
        } catch (Exception e) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, newpad));
        }

    }

    /**
     * Each observer is bound to this activity's lifecycle, so callbacks run on the main thread
     * only while it is started and are removed when it is destroyed.
     */
    private void livedataObservers() {

        mapsActivityVM.getIsWatingLayoutGone().observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    waitingLayout.setVisibility(View.GONE);
                }

            }
        });

        mapsActivityVM.getPickUpPos().observe(this, new androidx.lifecycle.Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {
                if (latLng == null) {
                    return;
                }

                if (mMap == null) {
                    return;
                }
                // The marker is created at the intent's pickup point and moved to the published
                // point on the next line, so the published value wins.
                if (pickupMarker == null) {
                    pickupMarker = mMap.addMarker(new MarkerOptions().position(pickupPos));
                    pickupMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_maker_person));
                    pickupMarker.setTitle(getString(R.string.Pickup));
                }
                updateMarker(pickupMarker, latLng);
                pickupPos = latLng;
                // Auto-zoom frames the vehicle with the pickup; updateCamera does nothing until a
                // vehicle position exists.
                if (isAutoZoomON) {
                    updateCamera(vehiclePos, pickupPos);
                }

            }
        });

        mapsActivityVM.getDropOffPos().observe(this, new androidx.lifecycle.Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {
                if (latLng == null) {
                    return;
                }

                if (mMap == null) {
                    return;
                }
                // Same pattern as pickup: the marker is created at the intent's drop-off point,
                // then moved to the published point.
                if (dropOffMarker == null) {
                    dropOffMarker = mMap.addMarker(new MarkerOptions().position(dropOffPos));
                    dropOffMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_maker_hotel));
                    dropOffMarker.setTitle(getString(R.string.Drop_off));
                }
                updateMarker(dropOffMarker, latLng);
                dropOffPos = latLng;
                if (isAutoZoomON) {
                    updateCamera(vehiclePos, dropOffPos);
                }

            }
        });

        // Non-null descriptions are announced by moving accessibility focus to the message layout
        // and sending a focus event.
        mapsActivityVM.getMessageContentDiscription().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String content) {
                if(content!=null) {
                    msgLayout.setContentDescription(content);
                    msgLayout.requestFocus();
                    msgLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        });

        mapsActivityVM.getVehiclePos().observe(this, new androidx.lifecycle.Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {

                // The first vehicle position creates the marker and reveals the message layout;
                // the focus event follows 700 ms later through a Handler on this thread, after the
                // layout has been made visible.
                if (vehicleMarker == null) {
                    // Before the map is ready the position is dropped entirely: vehiclePos is not
                    // stored and the waiting layout stays as it is.
                    if (mMap == null) {
                        return;
                    }
                    vehicleMarker = mMap.addMarker(new MarkerOptions().position(latLng));
                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_vehicle));
                    vehicleMarker.setTitle(getString(R.string.Vehicle));
                    msgLayout.setVisibility(View.VISIBLE);
                    msgLayout.requestFocus();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            msgLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }, 700);

                }
                updateMarker(vehicleMarker, latLng);
                vehiclePos = latLng;
                waitingLayout.setVisibility(View.GONE);
                // Unlike the pickup observer, this one frames the vehicle with the drop-off point.
                if (isAutoZoomON) {
                    updateCamera(vehiclePos, dropOffPos);
                }


            }
        });

        mapsActivityVM.getTitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
            }
        });

        mapsActivityVM.getText1().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Null or empty text hides both the line and its divider; any other value shows
                // them with the new text.
                if (text != null && !text.equalsIgnoreCase("")) {
                    if (text != null) {
                        text1.setText(text);
                        text1.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        msgLayout.requestFocus();
                    }
                } else {
                    text1.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }

            }
        });

        mapsActivityVM.getText2().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Null keeps the previous text; focus returns to the message layout either way.
                if (text != null) {
                    text2.setText(text);
                }
                msgLayout.requestFocus();

            }
        });

        // Refreshes the info-window tags and snippets of whichever markers already exist; a marker
        // created later gets no tag until the next response.
        mapsActivityVM.getScheduledTripLocationResponse().observe(this, new Observer<ScheduledTripLocationResponse>() {
            @Override
            public void onChanged(ScheduledTripLocationResponse scheduledTripLocationResponse) {
                if(scheduledTripLocationResponse!=null) {
                    Log.e("JUNO", "onChanged: " +scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getEstTime());
                    Log.e("JUNO", "onChanged: " +scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage2());
                    if(vehicleMarker!=null) {
                        InfowindowTag tag = new InfowindowTag();
                        tag.setTitle(getString(R.string.vehicle));
                        tag.setTitle1(getString(R.string.Vehicle_num));
                        tag.setTitle2(getString(R.string.Vehicle_location_time));
                        tag.setText1(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getVehicleNumber());
                        // split takes a regular expression, so the pipe is escaped. The push-pin
                        // message must yield at least eight fields because index 7 is read; split
                        // drops trailing empty fields, so an empty last field also counts as
                        // missing and raises ArrayIndexOutOfBoundsException.
                        tag.setText2(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPushPinMessage().split("\\|")[7]);
                        vehicleMarker.setSnippet(getString(R.string.Vehicle_number)+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getVehicleNumber()+getString(R.string.Vehicle_location_time)+ " "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPushPinMessage().split("\\|")[7]);
                        vehicleMarker.setTag(tag);
                    }
                    if(pickupMarker!=null) {
                        InfowindowTag tag = new InfowindowTag();
                        tag.setTitle(getString(R.string.pick_up));
                        tag.setTitle1(getString(R.string.Address)+": ");
                        tag.setTitle2(getString(R.string.Est_Arrival_Time)+": ");
                        tag.setText1(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPUAddress());
                        // Field 3 feeds the info window's arrival line, while the snippet below
                        // uses getEstTime.
                        tag.setText2(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPushPinMessage().split("\\|")[3]);

                        pickupMarker.setSnippet(getString(R.string.Address)+": "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPUAddress()+
                                 getString(R.string.Est_Arrival_Time)+": "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getEstTime());

                         pickupMarker.setTag(tag);
                    }
                    if(dropOffMarker!=null) {
                        InfowindowTag tag = new InfowindowTag();
                        tag.setTitle(getString(R.string.Drop_off));
                        tag.setTitle1(getString(R.string.Address)+": ");
                        tag.setTitle2(getString(R.string.Est_Arrival_Time)+": ");
                        // Field 4 of the push-pin message is the drop-off address.
                        tag.setText1(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPushPinMessage().split("\\|")[4]);
                        tag.setText2(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getEstTime());
                        dropOffMarker.setSnippet(getString(R.string.Address)+": "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPushPinMessage().split("\\|")[4]+
                                getString(R.string.Est_Arrival_Time)+": "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getEstTime());
                        dropOffMarker.setTag(tag);
                    }
                    // The current-location tag leaves title1 null, which sends it to the
                    // title-only branch of this class's getInfoContents.
                    if(currentLocationMarker!=null) {
                        InfowindowTag tag = new InfowindowTag();
                        tag.setTitle(getString(R.string.your_current_location));
                        tag.setText1("");
                        currentLocationMarker.setSnippet(getString(R.string.Address)+": "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getPUAddress()+
                                getString(R.string.Est_Arrival_Time)+": "+scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getEstTime());
                        currentLocationMarker.setTag(tag);
                    }
                    // Status "2", compared ignoring case, shows the arrived banner with its spoken
                    // description; any other status hides it.
                    if(scheduledTripLocationResponse.getGetScheduledTripLocationResponse().getSceduleTrip().getStatus().equalsIgnoreCase("2")){
                        vehicleArrivedLayout.setVisibility(View.VISIBLE);
                        vehicleArrivedLayout.setContentDescription(getString(R.string.vehicle_has_arrived));
                    }else{
                        vehicleArrivedLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // While the network is reported down, an indefinite snackbar is shown and, after 5 s on a
        // background thread, one fetch is retried on the UI thread; each false value schedules its
        // own retry.
        mapsActivityVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNetworkAvailable) {
                if (!isNetworkAvailable) {
                    showSnackBar(getString(R.string.Unable_to_contact_the_server_retrying), Snackbar.LENGTH_INDEFINITE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                                ((BaseActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mapsActivityVM.processToGetScheduledTripLocation(context, isDropOff, tripId);

                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    dismissSnackBar();
                }
            }
        });

        // The waiting layout appears only before the first vehicle marker exists and is hidden by
        // this observer only after one exists.
        mapsActivityVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoderShow) {
                if (isLoderShow) {
                    if (vehicleMarker == null) {
                        waitingLayout.setVisibility(View.VISIBLE);
                        waitingLayout.setClickable(true);
                    }
                } else {
                    if (vehicleMarker != null) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        mapsActivityVM.isErrorShows().observe(this, new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(BaseActivity.Error error) {
                // Alerts wait for the user: OK resets the error in the view model and, for the
                // COMPLETED_TRIP tag, leaves the screen. Other errors show an indefinite snackbar,
                // quoting the message when it contains ERROR:, then dismiss it and retry the fetch
                // after 5 s.
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert()) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                mapsActivityVM.resetError();
                                if (error.getTag().equalsIgnoreCase(MapsActivityVM.COMPLETED_TRIP)) {
                                    ((MapsActivity) context).onBackPressed();
                                }
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        if (error.getMessage().contains("ERROR:")) {
                            showSnackBar(error.getMessage() + ", " + getString(R.string.retrying), Snackbar.LENGTH_INDEFINITE);
                        } else {
                            showSnackBar(getString(R.string.Unable_to_contact_the_server_retrying), Snackbar.LENGTH_INDEFINITE);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissSnackBar();
                                            mapsActivityVM.processToGetScheduledTripLocation(context, isDropOff, tripId);

                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_img) {
            optionMenuLayout.setVisibility(View.VISIBLE);
        }
        if (view.getId() == R.id.cancel_txt) {
            optionMenuLayout.setVisibility(View.GONE);
        }
        // The timer is stopped before onBackPressed, as onDestroy does for a real exit.
        if(view.getId()==R.id.back_img){
            mapsActivityVM.stopTimer();
            onBackPressed();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {

            // Traffic and satellite need the map; zoom only sets the flag read by the position
            // observers.
            case R.id.traffic_switch:
                if (mMap == null) {
                    return;
                }
                if (isChecked) {
                    mMap.setTrafficEnabled(true);
                    trafficText.setText(getString(R.string.ON));

                } else {
                    mMap.setTrafficEnabled(false);
                    trafficText.setText(getString(R.string.OFF));

                }
                break;
            case R.id.zoom_switch:
                if (isChecked) {
                    zoomText.setText(getString(R.string.ON));
                    isAutoZoomON = true;

                } else {
                    zoomText.setText(getString(R.string.OFF));
                    isAutoZoomON = false;

                }
                break;
            case R.id.refresh_switch:
                // The timer is stopped before fetching, so turning refresh on starts only one
                // polling cycle. No fetch is made while isRotating is set.
                if (isChecked) {
                    refreshText.setText(getString(R.string.ON));
                    mapsActivityVM.stopTimer();
                    isAutoRefreshOn = true;
                    if (!isRotating) {
                        mapsActivityVM.processToGetScheduledTripLocation(context, isDropOff, tripId);

                    }
                } else {
                    mapsActivityVM.stopTimer();
                    refreshText.setText(getString(R.string.OFF));
                    isAutoRefreshOn = false;

                }
                break;

            // Switches between satellite and normal map types; before the map is ready the switch
            // changes nothing.
            case R.id.satellite_switch:
                if (isChecked) {
                    if (mMap != null) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }

                } else {
                    if (mMap != null) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }

                }
                break;

        }


    }

    /**
     * Builds the body from info_window_layout and the marker's InfowindowTag. Tags with a title1
     * fill all five lines, tags without one show only the title, and an untagged marker gets the
     * unfilled layout.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoView = getLayoutInflater().inflate(R.layout.info_window_layout, null);


        TextView text = infoView.findViewById(R.id.title);
        TextView tdescription = infoView.findViewById(R.id.title1);
        TextView tdescription2 = infoView.findViewById(R.id.title2);
        TextView text1 = infoView.findViewById(R.id.text1);
        TextView text2 = infoView.findViewById(R.id.text2);


        if(marker.getTag() !=null){
            InfowindowTag tag = (InfowindowTag)marker.getTag();
            if(tag.getTitle1()!=null&&tag.getTitle1()!="") {
                text.setText(tag.getTitle());
                text.setTextColor(getResources().getColor(R.color.blue));
                tdescription.setText(tag.getTitle1());
                tdescription2.setText(tag.getTitle2());
                text1.setText(tag.getText1());
                text2.setText(tag.getText2());
                if(tag.getTitle().equalsIgnoreCase("Vehicle")){
                    infoView.setContentDescription(getString(R.string.Vehicle_number)+tag.getText1()+"  "+getString(R.string.Vehicle_location_time)+" "+tag.getText2());
                    infoView.requestFocus();
                }
            }else{
                text.setText(tag.getTitle());
                tdescription.setVisibility(View.GONE);
                tdescription2.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
            }
        }
          return infoView;
    }

    /**
     * Records that the user has interacted with the screen since the last state save.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isUserIntracting = true;
    }
    /**
     * Does nothing without fine-location permission. Otherwise asks the fused provider for its
     * cached fix and, if one exists, stores it and redraws the marker; the listener is bound to
     * this activity, so it is dropped once the activity stops.
     */
    private void getLastLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                if (location != null) {
                    mlocation = location;
                    updateOrCreateCurrentLocationMarker();


                }
            }

        });


    }
    /**
     * Delivers fixes for locationRequest to locationCallback on the main looper, so the callback
     * can touch markers directly; without permission nothing is requested.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }
    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Returns true when the device is not interactive, that is, when the screen is off.
     * isInteractive exists only from API 20, so older devices use isScreenOn.
     */
    public boolean isSleep() {
        // Reads the context field, which onCreate assigns.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        int currentApiVersion = Build.VERSION.SDK_INT;
        boolean isScreenOff;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOff = !powerManager.isInteractive();
        } else {
            isScreenOff = !powerManager.isScreenOn();
        }
        return isScreenOff;
    }
    /**
     * Needs both a fix and a ready map. The marker is added only while currentLocationMarker is
     * null and is moved after that, so repeated calls never stack markers.
     */
    private void updateOrCreateCurrentLocationMarker() {
        if (mlocation == null || mMap == null) {
            return;
        }
        LatLng currentLocation = new LatLng(mlocation.getLatitude(), mlocation.getLongitude());
        if (currentLocationMarker == null) {
            currentLocationMarker = mMap.addMarker(new MarkerOptions().position(currentLocation));
            currentLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_current2));
            currentLocationMarker.setTitle(getString(R.string.your_current_location));

        }
        updateMarker(currentLocationMarker, currentLocation);

    }

    /**
     * Null keeps the map's default info-window frame and defers to getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
    /**
     * Plain holder for an info window's three titles and two texts, stored as a marker's tag; both
     * info-window builders cast the tag back to this type. As a non-static inner class, each
     * instance keeps a reference to the activity.
     */
    class InfowindowTag{
        String title;
        String title1;
        String title2;
        String text1;
        String text2;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getText1() {
            return text1;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }
    }
}
