/*
 * Sends feedback from the profile screen: a blank entry gets a field error and leaves the store
 * without feedback, while real text is stored with an app version prefix and cost center 12, and
 * the thank-you alert's OK returns to the profile.
 */
package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.aldaren.mytransitmanager.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class FeedbackFragmentTest extends ProfileAreaTest {

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsRefused() {
        phone = logIn();
        openProfile(phone);
        phone.current().findViewById(R.id.send_feedback_layout).performClick();
        phone.settle();
        EditText feedback = phone.current().findViewById(R.id.editText_feedback);
        String send = phone.current().getString(R.string.send);

        // Two spaces count as empty, so the text is trimmed before the check.
        feedback.setText("  ");
        phone.press(send);
        assertEquals("Enter feedback", feedback.getError().toString());
        assertTrue(server.store.all("feedback").isEmpty());

        feedback.setText("The driver was very kind.");
        phone.press(send);
        Map<String, String> kept = server.store.all("feedback").get(0);
        // The stored text is prefixed with the app's version in parentheses.
        assertEquals("(Android App Version 20.2): The driver was very kind.", kept.get("text"));
        assertEquals("12", kept.get("costCenterId"));
        // Only the thank-you alert's message and button are visible.
        assertEquals(Arrays.asList("Thank you! Your feedback has been sent.", "OK"), phone.texts());
        phone.press("OK");
        assertTrue(page(phone) instanceof ProfileFragment);
    }
}
