/*
 * Lets tests run the app's background work and user input by hand. idle advances the paused main
 * looper, and runServices hands every queued service intent to one service instance. waitFor polls
 * a condition while idling, and tap, type and list find views in the latest dialog or in a page
 * fragment. Each Host owns its service instance, so a new Host builds a new one.
 */
package com.lornerex.manager1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the main looper, the one service of this process that runs each
 * started intent, and a user's taps on the sheet shown last.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built at the first intent and then reused, so every later start command reaches the same
     * instance.
     */
    private ServiceController<? extends Service> service;

    public static void idle() {
        // Runs the main-looper tasks due within the next 50 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // The service class comes from resolving the intent against the manifest.
                String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
        // Idling afterwards runs whatever the service posted to the main thread.
        idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds. Each round sleeps 20 ms of real time so worker threads can
        // progress, then idles so their posts to the main looper run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    public static void tap(String text) {
        ArrayList<View> views = new ArrayList<View>();
        // Text search matches parts of the text and ignores case, so the exact-equality check
        // below picks the right button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the content view is the layout the sheet passed to setContentView,
        // and only its direct EditText children are filled.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditText) {
                ((EditText) layout.getChildAt(i)).setText(text);
            }
        }
    }

    /** The list of the page that this fragment class shows. */
    public static ListView list(MainActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // The first fragment of the given class wins, and its view must already exist.
                return (ListView) fragment.getView().findViewById(R.id.lvDownloads);
            }
        }
        throw new AssertionError("no page " + page);
    }
}
