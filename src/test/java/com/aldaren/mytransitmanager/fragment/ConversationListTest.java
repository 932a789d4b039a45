/*
 * Walks once through the messages area, each step depending on the one before: the open list
 * starts empty, the closed list shows its entries read-only, a new conversation is created from
 * the add dialog and stored with its cost center, a typed message is stored under the new
 * conversation's server id, and a dispatcher reply written to the store appears on screen and is
 * marked read. The new conversation's id, read from the store, links the send check and the agency
 * reply.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.aldaren.mytransitmanager.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ConversationListTest extends ProfileAreaTest {

    @Test
    public void openAndClosedListsStartingReadingSendingAndReceiving() {
        phone = logIn();
        openFromDrawer(phone, R.string.messages);
        // The seed data has no open conversation, so the empty text shows first.
        assertTrue(phone.texts().contains(phone.current().getString(R.string.no_records_found)));

        // the closed ones, read only
        ((Switch) phone.current().findViewById(R.id.chat_open_switch)).performClick();
        phone.settle();
        List<String> texts = phone.texts();
        // "Lost umbrella" is expected above "Companion fare" in the closed list.
        assertTrue(texts.indexOf("Lost umbrella") < texts.indexOf("Companion fare"));
        tap(view(phone, "Lost umbrella"));
        phone.settle();
        assertTrue(phone.texts().containsAll(List.of("I left my umbrella on the bus this morning.",
                "We found it at the depot. You can pick it up at the front desk.")));
        assertEquals(View.GONE, phone.current().findViewById(R.id.edit_txt_layout).getVisibility());
        // Back returns to the list, still on the closed side, so the switch is tapped again to get
        // the open side.
        phone.back();

        // a new one
        ((Switch) phone.current().findViewById(R.id.chat_open_switch)).performClick();
        phone.settle();
        // The add button opens a dialog whose text field takes the subject.
        phone.current().findViewById(R.id.add_alert_fab).performClick();
        phone.settle();
        ((EditText) phone.dialog().findViewById(R.id.edit_text)).setText("Wheelchair ramp");
        phone.press("Add");
        Map<String, String> conversation = server.store.find("conversation", "subject", "Wheelchair ramp");
        // The stored conversation carries cost center 12, the agency the new conversation is filed
        // under.
        assertEquals("12", conversation.get("costCenterId"));
        assertTrue(page(phone) instanceof ConversationFragment);
        assertTrue(phone.texts().contains("Wheelchair ramp"));

        ((EditText) phone.current().findViewById(R.id.edit_text)).setText("Can the driver bring the ramp?");
        phone.current().findViewById(R.id.send_button_image).performClick();
        phone.settle();
        // The first message found under the new conversation's server id must hold the sent text.
        assertEquals("Can the driver bring the ramp?", server.store.find("message", "conversationId", conversation.get("id")).get("text"));
        assertTrue(phone.texts().contains("Can the driver bring the ramp?"));

        // the agency answers while the conversation is open
        Map<String, String> answer = agencyWrites(conversation.get("id"), "Yes, the driver will bring it.");
        // waitFor keeps the phone running until the reply shows, so the open screen picked it up
        // without any tap.
        waitFor(() -> phone.texts().contains("Yes, the driver will bring it."));
        // agencyWrites stored readOn empty; a filled value means the phone marked the reply read
        // on the server.
        assertFalse(answer.get("readOn").isEmpty());
        phone.back();
        // Back on the list, the row shows the subject together with its latest message.
        assertTrue(phone.texts().containsAll(List.of("Wheelchair ramp", "Yes, the driver will bring it.")));
    }
}
