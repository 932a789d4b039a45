package com.aldaren.mytransitmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does what the phone and its user would do for the app under Robolectric, and no more: starts the
 * activities the app asks for, hands results back to the screen that asked, runs the main looper,
 * its timers and the background calls, and answers permission requests.
 */
public class Phone {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> screens = new ArrayList<>();
    /** Intents the app sent outside itself (browser, share chooser, ...). */
    public final List<Intent> outside = new ArrayList<>();
    /** Whether the user taps Allow when a permission is asked. */
    public boolean allowPermissions = true;

    /** The phones of the running test; ServerTest closes them when it ends. */
    private static final List<Phone> made = new ArrayList<>();

    /**
     * Destroys the screens still open, as the phone does when the app goes away, so that none of
     * their timers and polls runs on into the next test.
     */
    public static void closeAll() {
        for (Phone phone : made) {
            for (Screen screen : phone.screens) {
                if (!screen.destroyed) {
                    close(screen);
                }
            }
        }
        made.clear();
    }

    public Phone() {
        made.add(this);
        // As on a phone, the app may not change the system settings unless the user lets it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode = -1;
        ShadowActivity.PermissionsRequest answered;
        boolean paused;
        boolean stopped;
        boolean destroyed;
    }

    /** Starts the app as the launcher does and runs it until it settles. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(intent);
    }

    public Activity launch(Intent intent) {
        start(intent, null, -1);
        settle();
        return current();
    }

    /**
     * As the system does: the screen below is paused, and stopped unless the new one floats over
     * it (a dialog); an activity that finishes in onCreate is not started.
     */
    private void start(Intent intent, Activity caller, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Screen below = current() == null ? null : screenOf(current());
            if (below != null) {
                below.controller.pause();
                below.paused = true;
            }
            Screen screen = new Screen();
            screen.caller = caller;
            screen.requestCode = requestCode;
            screens.add(screen);
            screen.controller = Robolectric.buildActivity(type, intent).create();
            if (screen.controller.get().isFinishing()) {
                screen.paused = true;
                screen.stopped = true;
            } else {
                screen.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
                if (below != null && !screen.controller.get().getWindow().isFloating()) {
                    below.controller.stop();
                    below.stopped = true;
                }
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the screen down to destroyed, from where it is. */
    private static void close(Screen screen) {
        screen.destroyed = true;
        if (!screen.paused) {
            screen.controller.pause();
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    /** The screen on top: the newest activity not finished. */
    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).controller.get();
            if (!screens.get(i).destroyed && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs until nothing new happens for a second and a half, at most 30 seconds. */
    public void settle() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() - start < 30000) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * One turn: 50 ms of the app's time, then whatever it asked the phone for. Returns whether
     * something happened or is under way (a screen, a dialog's answer, a background call).
     */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle();
        Activity top = current();
        if (top != null) {
            changed |= answerPermissions(top);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                int requestCode = -1;
                Activity caller = null;
                // Robolectric keeps one list of these for all activities: the caller is the screen on top.
                ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent == next) {
                    shadowOf(top).getNextStartedActivityForResult();
                    caller = top;
                    requestCode = forResult.requestCode;
                }
                start(next, caller, requestCode);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                outside.add(next);
            }
            changed = true;
        }
        for (Screen screen : new ArrayList<>(screens)) {
            Activity activity = screen.controller.get();
            if (!screen.destroyed && activity.isFinishing()) {
                close(screen);
                if (screen.caller != null && screen.requestCode >= 0 && !screen.caller.isFinishing()) {
                    shadowOf(screen.caller).callOnActivityResult(screen.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // The screen that shows again comes back to the front.
                Screen back = current() == null ? null : screenOf(current());
                if (back != null && back.stopped) {
                    back.controller.restart();
                    back.stopped = false;
                }
                if (back != null && back.paused) {
                    back.controller.resume().topActivityResumed(true);
                    back.paused = false;
                }
                changed = true;
            }
        }
        sleep(25);
        return changed;
    }

    private boolean answerPermissions(Activity activity) {
        Screen screen = screenOf(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == screen.answered) {
            return false;
        }
        screen.answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allowPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private Screen screenOf(Activity activity) {
        for (Screen screen : screens) {
            if (screen.controller.get() == activity) {
                return screen;
            }
        }
        throw new IllegalStateException("Not a started screen: " + activity);
    }

    /** Does what pressing Back does on the current screen, then runs until it settles. */
    public void back() {
        current().onBackPressed();
        settle();
    }

    /**
     * The user goes Home and comes back: the screen is paused, stopped and its state saved, as the
     * system does for an app in the background, then started and resumed again.
     */
    public void homeAndBack() {
        Screen screen = screenOf(current());
        screen.controller.pause().stop().saveInstanceState(new Bundle()).restart().resume().topActivityResumed(true);
        settle();
    }

    /** The dialog in front of the current screen, or null. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == current()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Taps the shown clickable view with this text (in the dialog in front, else on the screen), then runs until it settles. */
    public void press(String text) {
        View view = find(root(), text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" among " + texts());
        }
        view.performClick();
        settle();
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && view.hasOnClickListeners() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees: those of the dialog in front, else of the current screen. */
    public List<String> texts() {
        return texts(root());
    }

    /** The texts shown in this view and the views inside it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The shown view with exactly this text in this view or the views inside it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = view(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the current screen, with the dialog in front over its middle, to a PNG file. */
    public void picture(String file) throws IOException {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View front = dialog.getWindow().getDecorView();
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - front.getWidth()) / 2f, (bitmap.getHeight() - front.getHeight()) / 2f);
            front.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
