package com.aldaren.mytransitmanager.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.Phone;
import com.aldaren.mytransitmanager.ServerTest;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the alert screens' tests: the seeded rider logged in, a page opened from the drawer as a
 * user taps it, and the phone run until what the user waits for shows.
 */
public abstract class AlertScreens extends ServerTest {

    protected Phone phone;
    protected NavActivity nav;

    /**
     * A phone's spinner tells its listener of a new selection after the next layout, and of none
     * when the selection stays; Robolectric's stand-in calls the listener at once on every
     * setSelection unless told to act as the phone does.
     */
    @Before
    public void spinnersAsOnAPhone() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Each test is a fresh start of the app, so the form state an earlier test left goes. */
    @Before
    public void freshFormState() {
        AddAlertRepo.getInstance().resetRepo();
    }

    @After
    public void spinnersBack() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The phone ends the app's process in the background and the user comes back: the main
     * screen is made again from its saved state; then runs until it settles.
     */
    protected ActivityController<NavActivity> inANewProcess() {
        Bundle saved = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(nav, saved);
        ActivityController<NavActivity> again = Robolectric.buildActivity(NavActivity.class, nav.getIntent()).setup(saved);
        phone.settle();
        return again;
    }

    /** Logs in and opens the drawer item with this id. */
    protected void open(int menuId) {
        phone = logIn();
        nav = (NavActivity) phone.current();
        // The user's touches reach the activity; the alert form's spinners act only after one.
        nav.onUserInteraction();
        nav.getNavigationView().getMenu().performIdentifierAction(menuId, 0);
        phone.settle();
    }

    /** Runs the phone until the condition holds; fails after 30 seconds. */
    protected void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("Timed out; the screen shows " + phone.texts(), System.currentTimeMillis() < end);
            phone.step();
        }
    }

    /** Taps the view, then runs until the phone settles. */
    protected void tap(View view) {
        view.performClick();
        phone.settle();
    }

    protected <T extends View> T view(int id) {
        return nav.findViewById(id);
    }

    /** The view a screen reader calls by this name (e.g. a day of the day selector). */
    protected View described(String description) {
        ArrayList<View> found = new ArrayList<>();
        nav.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Picks the entry that shows this text, as a user does in the spinner's list. */
    protected void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(textOf(spinner.getAdapter().getDropDownView(i, null, spinner)))) {
                spinner.setSelection(i);
                phone.settle();
                return;
            }
        }
        throw new AssertionError("No \"" + text + "\" in the spinner");
    }

    /** The text a spinner shows. */
    protected static String shown(Spinner spinner) {
        return spinner.getSelectedView() == null ? "" : textOf(spinner.getSelectedView());
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return textOf(((ViewGroup) view).getChildAt(0));
    }
}
