/*
 * Checks the conversation screen against the test server: a closed conversation shows read-only
 * and is not fetched again, an open one is no longer fetched once its activity is finished or left
 * after a trip home, and a message sent into a conversation the server has meanwhile closed is
 * refused with an alert. Each test watches the server through serverRequests, which records only
 * requests logged after it is called, so it is taken just before the period being observed. The
 * 17-second runFor gives the phone real time to make any further request.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.aldaren.mytransitmanager.R;

import org.junit.Test;

import java.util.List;

import mtmserver.Store;

public class ConversationFragmentTest extends ProfileAreaTest {

    @Test
    public void aClosedConversationIsReadOnlyAndNotAskedForMore() {
        phone = logIn();
        openFromDrawer(phone, R.string.messages);
        ((Switch) phone.current().findViewById(R.id.chat_open_switch)).performClick();
        phone.settle();
        tap(view(phone, "Companion fare"));
        phone.settle();
        assertTrue(phone.texts().containsAll(List.of("How much does a companion pay?", "A companion rides for the same fare as you.")));
        // A hidden input row is what makes a closed conversation read-only.
        assertEquals(View.GONE, phone.current().findViewById(R.id.edit_txt_layout).getVisibility());

        List<String> requests = serverRequests();
        // A dispatcher message is added straight to the store, so only a new fetch by the phone
        // could show it.
        agencyWrites("27", "Anything else?");
        runFor(phone, 17000);
        assertFalse(phone.texts().contains("Anything else?"));
        // Each logged entry holds the reply, so a fetch that returned the new text would contain
        // it.
        assertTrue(requests.stream().noneMatch(r -> r.contains("Anything else?")));
    }

    @Test
    public void anOpenConversationIsNoLongerAskedForOnceTheAppIsClosed() {
        openTheOpenConversation();

        // Home saves the screen's state; the app is then closed while away.
        new Instrumentation().callActivityOnSaveInstanceState(phone.current(), new Bundle());
        // Finishing the activity stands for the app being closed while away.
        phone.current().finish();
        phone.settle();
        List<String> requests = serverRequests();
        runFor(phone, 17000);
        // The list is passed as the failure message, so a failing run prints the requests made.
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.startsWith("GetConversationsMessage")));
    }

    @Test
    public void aConversationLeftAfterAVisitHomeIsNotAskedForMore() {
        openTheOpenConversation();
        phone.homeAndBack();
        // Back after returning from home leaves the conversation for the list.
        phone.back();

        List<String> requests = serverRequests();
        agencyWrites("31", "Anything else?");
        runFor(phone, 17000);
        assertTrue(requests.stream().noneMatch(r -> r.contains("Anything else?")));
    }

    @Test
    public void aMessageToAConversationTheAgencyClosedMeanwhileIsRefused() {
        openTheOpenConversation();

        // The phone still shows conversation 31 as open while the server now marks it closed as of
        // today.
        server.store.find("conversation", "id", "31").put("closedDate", server.store.today().format(Store.YYYYMMDD));
        ((EditText) phone.current().findViewById(R.id.edit_text)).setText("Thank you!");
        phone.current().findViewById(R.id.send_button_image).performClick();
        phone.settle();
        // The visible texts are only the alert's title, message and button.
        assertEquals(List.of("Alert", "This conversation is closed.", "OK"), phone.texts());
        assertNull(server.store.find("message", "text", "Thank you!"));
        phone.press("OK");
        // OK leads back to the conversation list, not to the closed conversation.
        assertTrue(page(phone) instanceof ConversationList);
    }

    /** Logs in and opens "Lost umbrella", a conversation the agency keeps open. */
    private void openTheOpenConversation() {
        // The seed data lists "Lost umbrella" among the closed conversations, so its closedDate is
        // cleared to make it open before the phone logs in.
        server.store.find("conversation", "id", "31").put("closedDate", "");
        phone = logIn();
        openFromDrawer(phone, R.string.messages);
        tap(view(phone, "Lost umbrella"));
        phone.settle();
    }
}
