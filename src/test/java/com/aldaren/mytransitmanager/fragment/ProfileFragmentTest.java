/*
 * Covers the profile screen: with a GPS fix set before it opens, the agencies near the phone are
 * listed above all others, and a save writes names, client number and memberships to the rider
 * record and fetches the agency list again. Field checks catch a blank first name, a client number
 * of "0" and no agency chosen before anything is sent, and a save the server refuses shows the
 * server's message and keeps the profile. putPhoneAt gives Robolectric's shadow LocationManager a
 * last known GPS fix.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.aldaren.mytransitmanager.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProfileFragmentTest extends ProfileAreaTest {

    @Test
    public void profileListsNearestAgenciesFirstAndSavesToTheServer() {
        phone = logIn();
        // The fix is set before the profile opens, so the agency list is sorted from it.
        putPhoneAt(39.79, -89.64);
        ProfileFragment profile = openProfile(phone);

        List<String> texts = phone.texts();
        assertTrue(texts.containsAll(Arrays.asList("JANE", "DOE", "558812")));
        // The agency section lies between the "Agencies" heading and "Send feedback": two
        // Springfield agencies are near, Lakeside is listed under all agencies.
        assertEquals(Arrays.asList("Near your location", "Springfield Fixed Route", "Springfield Paratransit", "All agencies", "Lakeside Transit"),
                texts.subList(texts.indexOf("Agencies") + 1, texts.indexOf("Send feedback")));
        // Both Springfield switches start on, matching the seeded memberships 12|P,15|F.
        assertTrue(((Switch) view(phone, "Springfield Paratransit")).isChecked());
        assertTrue(((Switch) view(phone, "Springfield Fixed Route")).isChecked());

        ((EditText) profile.getView().findViewById(R.id.fname)).setText("Janet");
        ((EditText) profile.getView().findViewById(R.id.para_trans)).setText("558813");
        // Fixed route is switched off and Lakeside on.
        view(phone, "Springfield Fixed Route").performClick();
        view(phone, "Lakeside Transit").performClick();
        phone.settle();
        // Choosing Lakeside asks for a confirmation; after SWITCH, only Lakeside's membership is
        // saved, as 21|PF shows.
        phone.press(phone.current().getString(R.string.SWITCH));
        // Taken just before the save, so only the save's requests are counted.
        List<String> requests = serverRequests();
        phone.press(phone.current().getString(R.string.save));

        Map<String, String> rider = server.store.find("rider", "alertUserId", "1042");
        // The first name is stored upper-cased.
        assertEquals("JANET", rider.get("fname"));
        assertEquals("558813", rider.get("patronId"));
        assertEquals("21|PF", rider.get("memberships"));
        // the list is fetched again (and once more for the logo)
        assertEquals(2, requests.stream().filter(r -> r.startsWith("GetCostCenterList ")).count());
        // The success alert's OK leaves the profile for My Trips.
        assertTrue(phone.texts().contains("Success"));
        // OK on the success alert leaves the profile.
        phone.press(phone.current().getString(R.string.ok));
        assertFalse(page(phone) instanceof ProfileFragment);
        // The title starts with My Trips, so extra text may follow it.
        assertTrue(((TextView) phone.current().findViewById(R.id.title_txt)).getText().toString().startsWith(phone.current().getString(R.string.My_Trips)));
    }

    @Test
    public void fieldsAreCheckedBeforeSavingAndARefusedSaveShowsTheServersMessage() {
        phone = logIn();
        ProfileFragment profile = openProfile(phone);
        EditText fName = profile.getView().findViewById(R.id.fname);
        EditText clientNo = profile.getView().findViewById(R.id.para_trans);
        String save = phone.current().getString(R.string.save);

        // A single space counts as no first name.
        fName.setText(" ");
        phone.press(save);
        assertEquals("please enter passenger's First Name", fName.getError().toString());
        fName.setText("JANE");
        // "0" is refused as a client number.
        clientNo.setText("0");
        phone.press(save);
        assertEquals("Invalid passenger's client #", clientNo.getError().toString());
        clientNo.setText("558812");
        view(phone, "Springfield Paratransit").performClick();
        // Turning both agencies off must be refused before any request.
        view(phone, "Springfield Fixed Route").performClick();
        phone.press(save);
        assertEquals(Arrays.asList("Profile", phone.current().getString(R.string.please_select_atleast_one_city), "OK"), phone.texts());
        phone.press("OK");
        // The refused save left the stored memberships unchanged.
        assertEquals("12|P,15|F", server.store.find("rider", "alertUserId", "1042").get("memberships"));

        // The agency left the catalog meanwhile: the server refuses and the profile stays.
        view(phone, "Springfield Paratransit").performClick();
        // Cost center 12 is removed from the store, so the server no longer knows the agency the
        // phone still shows.
        server.store.all("costcenter").removeIf(c -> c.get("id").equals("12"));
        phone.press(save);
        // The alert shows the server's message naming the refused membership 12|P.
        assertEquals(Arrays.asList("Alert", "Unknown city/service 12|P.", "OK"), phone.texts());
        phone.press("OK");
        assertTrue(page(phone) instanceof ProfileFragment);
    }

    /**
     * Fakes the phone's position through Robolectric's shadow LocationManager.
     */
    private static void putPhoneAt(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        // The GPS provider is enabled and given this fix as its last known location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
