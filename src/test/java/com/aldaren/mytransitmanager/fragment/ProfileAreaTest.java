package com.aldaren.mytransitmanager.fragment;

import android.app.Activity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.ServerTest;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import mtmserver.Store;

/**
 * Base of the profile area's tests: what the user does on the main screen beyond Phone (the
 * drawer, a page's views).
 */
public abstract class ProfileAreaTest extends ServerTest {

    /** The test's phone. */
    Phone phone;
    private final List<Handler> requestLogs = new ArrayList<>();

    @After
    public void stopListening() {
        requestLogs.forEach(Logger.getLogger("mtmserver")::removeHandler);
    }

    /** The methods the server is asked for from now on, with their replies ("Method -> reply"). */
    List<String> serverRequests() {
        List<String> requests = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                requests.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        requestLogs.add(handler);
        Logger.getLogger("mtmserver").addHandler(handler);
        return requests;
    }

    /** The agency's dispatcher adds a message to the conversation. */
    Map<String, String> agencyWrites(String conversationId, String text) {
        return server.store.add("message", Store.record("id", Integer.toString(server.store.nextId("message", "id")),
                "conversationId", conversationId, "createdBy", "D", "text", text, "date", server.store.today().format(Store.YYYYMMDD),
                "time", server.store.now().toLocalTime().withNano(0).toString(), "readOn", ""));
    }

    /** Lets the phone run for this long. */
    static void runFor(Phone phone, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            phone.step();
        }
    }

    /** Opens the drawer and taps the item with this title (the drawer slides without frames drawn). */
    static void openFromDrawer(Phone phone, int title) {
        Activity activity = phone.current();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        phone.settle();
        tap(Phone.view(activity.findViewById(R.id.nav_view), activity.getString(title)));
        // the drawer's closing slide, which needs frames drawn
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        phone.settle();
    }

    /** Taps the view as a finger does: the first of it and its parents that takes clicks. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static ProfileFragment openProfile(Phone phone) {
        openFromDrawer(phone, R.string.my_profile);
        return (ProfileFragment) page(phone);
    }

    /** The page shown in the main screen's container. */
    static Fragment page(Phone phone) {
        return ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The shown view with exactly this text on the current screen. */
    static <T extends View> T view(Phone phone, String text) {
        return Phone.view(phone.current().getWindow().getDecorView(), text);
    }
}
