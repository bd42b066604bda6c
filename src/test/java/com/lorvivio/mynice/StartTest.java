/*
 * Launches the app and checks that it opens on the home tab with the myParis - Home title and a
 * visible VIParis button, and that the other button starts the events screen.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvivio.myparis.R;

import org.junit.Test;

public class StartTest extends AppCase {
    @Test
    public void launcherOpensTheHomeTabWithEventsAndVenuesButtons() {
        ManageAndroid main = launch();
        assertTrue(main.getCurrentActivity() instanceof HomeVIParisActivity);
        assertEquals("myParis - Home", main.getTitle().toString());
        assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(R.id.ibVIParis).getVisibility());

        main.getCurrentActivity().findViewById(R.id.ibBeyond).performClick();
        // Only the started intent's target class is checked; the events screen itself is not
        // built.
        assertEquals(EventsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
