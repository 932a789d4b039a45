/*
 * Drives the app as a user would. From the login screen it opens the language screen, picks
 * Spanish and saves. It then checks that login returns with its title in Spanish and that "es" is
 * stored. A second launch on a new Phone shows the Spanish login text again.
 */
package com.aldaren.mytransitmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LanguageActivityTest extends ServerTest {

    @Test
    public void choosingSpanishBringsTheLogInScreenBackInSpanishAndTheChoiceStays() {
        // Storage permissions are granted to the test application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Phone phone = new Phone();
        Activity login = phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        phone.press(login.getString(R.string.language_));
        Activity language = phone.current();
        assertEquals(LanguageActivity.class, language.getClass());

        language.findViewById(R.id.spanish_layout).performClick();
        phone.press(language.getString(R.string.save));

        assertEquals(LoginActivity.class, phone.current().getClass());
        assertEquals("Iniciar sesión", ((TextView) phone.current().findViewById(R.id.title_txt)).getText().toString());
        assertEquals("es", new SharedPrefManager(login).getLanguageLocale());

        // A fresh Phone starts the app anew, so the Spanish text here can come only from the
        // stored choice.
        phone = new Phone();
        phone.launch();
        assertEquals(Splash2Avctivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("Iniciar sesión"));
    }
}
