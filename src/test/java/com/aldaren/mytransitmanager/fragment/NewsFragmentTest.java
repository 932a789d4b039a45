/*
 * Follows the news from the main screen's badge: it counts two announcements, opens the news list
 * with "Detour on Route 12" above "Holiday service", "read more" shows one announcement in full in
 * a dialog, its image opens WebviewActivity with the announcement's HTML, and after reading the
 * badge is hidden while the drawer still offers the news. With no announcements the news area is
 * gone and the drawer hides the news item but keeps My Trips.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.WebviewActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class NewsFragmentTest extends ProfileAreaTest {

    @Test
    public void theBadgeOpensTheNewsAndReadingThemClearsIt() {
        phone = logIn();
        TextView badge = phone.current().findViewById(R.id.news_count);
        // The badge shows the number of seeded announcements.
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        phone.current().findViewById(R.id.news_layout).performClick();
        phone.settle();

        assertTrue(page(phone) instanceof NewsFragment);
        List<String> texts = phone.texts();
        assertTrue(texts.indexOf("Detour on Route 12") < texts.indexOf("Holiday service"));
        // The first "read more" on screen belongs to the Route 12 detour.
        phone.press(phone.current().getString(R.string.read_more));
        assertEquals(Arrays.asList("News", "Route 12 detours via Oak Ave this week.", "OK"),
                phone.texts().stream().map(String::trim).collect(Collectors.toList()));
        phone.press("OK");
        RecyclerView list = phone.current().findViewById(R.id.recyclerview);
        // The first row's image opens the web view, whose intent carries the HTML in
        // "html_content".
        list.getChildAt(0).findViewById(R.id.image_view).performClick();
        phone.settle();
        assertEquals(WebviewActivity.class, phone.current().getClass());
        assertTrue(phone.current().getIntent().getStringExtra("html_content").contains("<b>Oak Ave</b>"));
        // The web view's back image returns to the main screen.
        phone.current().findViewById(R.id.back_img).performClick();
        phone.settle();

        assertEquals(NavActivity.class, phone.current().getClass());
        openFromDrawer(phone, R.string.My_Trips);
        // After reading, the badge is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, ((TextView) phone.current().findViewById(R.id.news_count)).getVisibility());
        openFromDrawer(phone, R.string.news);
        assertTrue(phone.texts().contains("Holiday service"));
    }

    @Test
    public void withoutNewsTheDrawerAndMyTripsOfferNone() {
        // Clearing the store's announcements leaves the login with no news at all.
        server.store.all("announcement").clear();
        phone = logIn();

        assertEquals(View.GONE, phone.current().findViewById(R.id.news_layout).getVisibility());
        assertTrue(((NavActivity) phone.current()).getNavigationView().getMenu().findItem(R.id.nav_my_trips).isVisible());
        assertEquals(false, ((NavActivity) phone.current()).getNavigationView().getMenu().findItem(R.id.nav_news).isVisible());
        // The shown drawer holds no view titled with the news string.
        assertNull(Phone.view(phone.current().findViewById(R.id.nav_view), phone.current().getString(R.string.news)));
    }
}
