package com.aldaren.mytransitmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import mtmserver.SoapServer;

/**
 * Base of the tests that run the app against the SOAP server replacement: a fresh server with the
 * seed data for each test, on a loopback port, with the app's test switch pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected SoapServer server;

    @Before
    public void startServer() throws Exception {
        server = SoapServer.start(0);
        pointAppAt(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What typing "SWITCH TO TEST" does, with the test addresses set to the given server. */
    public static void pointAppAt(String url) {
        DynamicConfig config = DynamicConfig.getInstance();
        config.SERVER_URL = Util.AES.encrypt(url, Util.key1);
        config.VISION_URL = Util.AES.encrypt(url, Util.key1);
        config.isSwitchedToTest = true;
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
