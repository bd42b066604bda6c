package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivio.myparis.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BookingServer;

/** Starts each test on a fresh back end and a fresh Service, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Before
    public void freshBackEndAndSession() throws Exception {
        BookingServer.start();
        for (Field field : Service.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
    }

    @After
    public void backEndUp() throws Exception {
        BookingServer.start();
    }

    /** Idles the main looper until the condition holds, as the calls' results arrive. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for, as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The manifest's launcher activity, started as Android starts it. */
    static ManageAndroid launch() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        assertEquals(ManageAndroid.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ManageAndroid.class, intent).setup().get();
    }

    /** The options menu as the host builds it when it is shown. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static ListView listOf(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: Live events, then the event at that row; returns the ManageAndroid it opens. */
    static ManageAndroid openEvent(int position) {
        launch().getCurrentActivity().findViewById(R.id.ibBeyond).performClick();
        EventsActivity events = next(EventsActivity.class);
        listOf(events, R.id.lvEvents).performItemClick(null, position, position);
        return next(ManageAndroid.class);
    }

    /** From the launcher: Venues, then the venue at that row. */
    static ManageAndroid openVenue(int position) {
        launch().getCurrentActivity().findViewById(R.id.ibVIParis).performClick();
        VIParisActivity venues = next(VIParisActivity.class);
        listOf(venues, R.id.lvVIParis).performItemClick(null, position, position);
        return next(ManageAndroid.class);
    }

    /** The tab indicators' labels; the home tab's is empty. */
    static String tabs(ManageAndroid main) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < main.getTabWidget().getTabCount(); i++)
            labels.append('[').append(text(main.getTabWidget().getChildTabViewAt(i), android.R.id.title)).append(']');
        return labels.toString();
    }
}
