/*
 * Checks the launcher's first screen. With the seeded server it reaches the screen offering Log
 * In; with no server it stays on the first screen with the connection error and its Try Again and
 * Exit choices.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.ServerSocket;

public class SplashActivityTest extends ServerTest {

    @Test
    public void launcherReachesTheLogInOrRegisterScreen() {
        Phone phone = new Phone();
        phone.launch();
        phone.press("OK");

        assertEquals(Splash2Avctivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains(phone.current().getString(R.string.Log_In)));
    }

    @Test
    public void noServerShowsTheConnectionErrorWithTryAgainAndExit() throws Exception {
        // A socket on port 0 gets a free local port and is closed at once, so nothing listens
        // where the app is pointed.
        try (ServerSocket socket = new ServerSocket(0)) {
            pointAppAt("http://127.0.0.1:" + socket.getLocalPort() + "/mtm.asmx");
        }
        Phone phone = new Phone();
        phone.launch();

        assertEquals(SplashActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains(phone.current().getString(R.string.exception_error)));
        assertTrue(phone.texts().contains(phone.current().getString(R.string.Try_Again)));
        assertTrue(phone.texts().contains(phone.current().getString(R.string.Exit)));
    }
}
