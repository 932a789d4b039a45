/*
 * Tests the app's web-service calls against the local server from ServerTest, plus one call to a
 * port where nothing listens. The first two go through the WebServices singleton and check the
 * replies. The third runs an AsyncTaskManager and waits for whichever listener callback fires.
 */
package com.aldaren.mytransitmanager.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldaren.mytransitmanager.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WebServicesTest extends ServerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverTimeComesInTheFormTheAppParses() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // The null app code is put into the request map as it stands, and the call must still
        // return the time.
        map.put("sAppCode", null);
        map.put("sCostcenter", "MTM");
        map.put("nRegionID", "1");

        String time = WebServices.getWebServices().requestService(context, server.url(), "GetServerTime", map);

        // If the reply is not in this form, parse throws ParseException and the test fails; the US
        // locale makes the AM/PM marker parse.
        Date date = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", new Locale("en", "US")).parse(time);
        // The server's time must be within 60000 ms, one minute, of the test machine's clock.
        assertTrue(Math.abs(date.getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void saveSessionGivesAToken() throws Exception {
        String token = WebServices.getWebServices().GetSaveSessioned(server.url(), null, "MTM", "TOMAlertsAndroid");

        assertFalse(token.isEmpty());
        assertFalse(token.contains("Invalid"));
        assertFalse(token.contains("ERROR:"));
    }

    @Test
    public void nothingListeningEndsInException() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port. Closing the socket at the end of the try frees it,
        // so the request below finds nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // This is a one-element array because the anonymous listener can only capture effectively
        // final locals, but it must still record the outcome.
        final String[] outcome = new String[1];
        new AsyncTaskManager(context, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String response, String tag) {
                outcome[0] = "completed";
            }

            @Override
            public void onError(String response, String tag) {
                outcome[0] = "error";
            }

            @Override
            public void onException(String response, String tag) {
                outcome[0] = response;
            }
        }, "GetServerTime", "http://127.0.0.1:" + port + "/mtm.asmx", new HashMap<>(), "tag").execute();

        // The task finishes off the test thread, so the test waits until some callback has set the
        // outcome.
        waitFor(() -> outcome[0] != null);
        // Only onException stores the response text, and it must be exactly "Exception".
        assertEquals("Exception", outcome[0]);
    }
}
