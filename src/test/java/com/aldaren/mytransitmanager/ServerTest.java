package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import mtmserver.SoapServer;

/**
 * Base of the tests that run the app against the SOAP server replacement: a fresh server with the
 * seed data for each test, on a loopback port, with the app's test switch pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** The rider that seed.txt signs up. */
    public static final String RIDER_EMAIL = "JANE.DOE@EXAMPLE.COM";
    public static final String RIDER_PASSWORD = "Secret#123";

    protected SoapServer server;

    @Before
    public void startServer() throws Exception {
        // The phone's time zone puts its clock (and the server's, on this machine) at about ten in
        // the morning, so no test runs across midnight, where "today" changes under it.
        int offset = 10 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset < -12 ? offset + 24 : offset)));
        server = SoapServer.start(0);
        pointAppAt(server.url());
    }

    @After
    public void stopServer() {
        Phone.closeAll();
        server.stop();
    }

    /** What typing "SWITCH TO TEST" does, with the test addresses set to the given server. */
    public static void pointAppAt(String url) {
        DynamicConfig config = DynamicConfig.getInstance();
        config.SERVER_URL = Util.AES.encrypt(url, Util.key1);
        config.VISION_URL = Util.AES.encrypt(url, Util.key1);
        config.isSwitchedToTest = true;
    }

    /**
     * Logs the seeded rider in through the log-in screen (storage already allowed), answering the
     * first log-in's welcome question with No; returns the phone showing the main screen.
     */
    public static Phone logIn() {
        Phone phone = signIn();
        assertEquals(NavActivity.class, phone.current().getClass());
        return phone;
    }

    /** As logIn, returning the phone showing whatever the log-in leads to. */
    public static Phone signIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Phone phone = new Phone();
        Activity login = phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.ed_email)).setText(RIDER_EMAIL);
        ((EditText) login.findViewById(R.id.ed_password)).setText(RIDER_PASSWORD);
        phone.press(login.getString(R.string.Log_In));
        if (phone.texts().contains(login.getString(R.string.Welcome))) {
            phone.press(login.getString(R.string.No));
            phone.press(login.getString(R.string.ok));
        }
        return phone;
    }

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("No row " + position, holder);
        return holder.itemView;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
