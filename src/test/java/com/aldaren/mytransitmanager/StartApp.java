package com.aldaren.mytransitmanager;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mtmserver.SoapServer;

/**
 * The app's start on this machine, with Robolectric as the phone: mvn -B test -Dtest=StartApp
 * (-Dmtm.server.url=... to use a server already running, else one starts in-process). It launches
 * the launcher activity, lets it run until it settles, allowing the storage permission when asked,
 * then prints the screen that shows with its texts and draws it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("mtm.server.url", "");
        SoapServer server = url.isEmpty() ? SoapServer.start(0) : null;
        ServerTest.pointAppAt(server != null ? server.url() : url);

        Phone phone = new Phone();
        phone.launch();
        if (phone.dialog() != null && phone.texts().contains("Permissions")) {
            phone.press("OK");
        }

        Activity screen = phone.current();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : phone.texts()) {
            System.out.println("  " + text);
        }
        phone.picture("target/start-screen.png");
        System.out.println("Picture: target/start-screen.png");
        if (server != null) {
            server.stop();
        }
    }
}
