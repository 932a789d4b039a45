/*
 * Follows the where's-my-vehicle map through one ride. The rider logs in and opens the map for
 * trip 700201. The test then changes the vehicle's estimated arrival in the server's trip record
 * and forces a refresh by toggling auto-refresh. This checks that the vehicle marker moves toward
 * the pick-up, that a finished pick-up leg sends the rider back to NavActivity, and that the map
 * opened again follows the drop-off leg. The helpers read the GoogleMap and its markers back from
 * the activity and measure positions in raw degrees.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Switch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.time.LocalTime;
import java.util.Map;

public class MapsActivityTest extends TripTest {

    /**
     * getMapAsync hands the map over through a callback, so the one-slot array holds it until
     * idling the main looper has run the callback; if the callback has not run, null is returned.
     */
    private static GoogleMap map(Activity maps) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MapsActivity) maps).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Returns the first marker whose title equals the text exactly, or null if none does.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * A plain distance in degrees, not metres, used only for zero checks and nearer-or-farther
     * comparisons.
     */
    private static double distance(LatLng a, double lat, double lon) {
        return Math.hypot(a.latitude - lat, a.longitude - lon);
    }

    /** The vehicle reaches the trip's pick-up this many minutes from now. */
    private void vehicleDueIn(int minutes) {
        // est is counted in seconds since midnight: at 10:00:00 (36000) with minutes = 5 it
        // becomes 36300, and a negative minutes value puts the arrival in the past.
        trip("700201").put("est", String.valueOf(LocalTime.now().toSecondOfDay() + 60 * minutes));
    }

    /** The rider turns auto-refresh off and on again in the map's options, which asks at once. */
    private static void refresh(Phone phone, Activity maps) {
        maps.findViewById(R.id.menu_img).performClick();
        Switch refresh = maps.findViewById(R.id.refresh_switch);
        refresh.performClick();
        refresh.performClick();
        // settle waits for the refresh request and for the marker updates that it brings.
        phone.settle();
    }

    @Test
    public void theMapFollowsTodaysVehicleUntilTheLegIsCompleted() {
        Phone phone = logIn();
        phone.press(phone.current().getString(R.string.where_s_my_vehicle));
        Activity maps = phone.current();
        assertEquals(MapsActivity.class, maps.getClass());

        Map<String, String> trip = trip("700201");
        double puLat = Double.parseDouble(trip.get("puLat"));
        double puLon = Double.parseDouble(trip.get("puLon"));
        GoogleMap map = map(maps);
        Marker pickUp = marker(map, maps.getString(R.string.Pickup));
        Marker vehicle = marker(map, maps.getString(R.string.Vehicle));
        assertNotNull(vehicle);
        // The pick-up marker sits on the trip's stored coordinates to within 1e-9 degrees.
        assertEquals(0, distance(pickUp.getPosition(), puLat, puLon), 1e-9);
        assertTrue(phone.texts().contains("Your vehicle is on the way to the pick-up."));
        double before = distance(vehicle.getPosition(), puLat, puLon);
        // The starting gap is kept so that it can be compared once the vehicle is due sooner.
        assertTrue(before > 0);

        // Home and back to the same map: refreshing still asks.
        phone.homeAndBack();
        // homeAndBack leaves the same MapsActivity on top, so maps and the markers already fetched
        // stay usable.
        vehicleDueIn(5);
        refresh(phone, maps);
        // The Marker object checked is the one fetched before, so this passes only if the refresh
        // moves the existing vehicle marker.
        assertTrue(distance(vehicle.getPosition(), puLat, puLon) < before);

        // The vehicle came and the rider is on board: the pick-up leg is over.
        vehicleDueIn(-10);
        refresh(phone, maps);
        assertTrue(phone.texts().contains(maps.getString(R.string.Trip_Information)));
        assertTrue(phone.texts().contains("This leg of the trip has been completed / is no longer active"));
        phone.press(maps.getString(R.string.ok));
        assertEquals(NavActivity.class, phone.current().getClass());

        // My Trips, reloaded, now follows the ride to the drop-off.
        ((NavActivity) phone.current()).getOptionMenu().performClick();
        phone.settle();
        phone.press(phone.current().getString(R.string.where_s_my_vehicle));
        maps = phone.current();
        // A new MapsActivity has its own map, so the map and its markers are looked up again.
        map = map(maps);
        Marker dropOff = marker(map, maps.getString(R.string.Drop_off));
        assertEquals(0, distance(dropOff.getPosition(), Double.parseDouble(trip.get("doLat")), Double.parseDouble(trip.get("doLon"))), 1e-9);
        refresh(phone, maps);
        // The snippet is passed as the failure message, so a mismatch shows what the marker held.
        assertTrue(dropOff.getSnippet(), dropOff.getSnippet().contains(trip.get("doAddress")));
        vehicle = marker(map, maps.getString(R.string.Vehicle));
        // The vehicle marker is fetched afresh from the new map, and it must no longer sit on the
        // pick-up.
        assertTrue(distance(vehicle.getPosition(), puLat, puLon) > 0);
        assertTrue(phone.texts().contains("You are on the way to your destination."));
    }
}
