/*
 * Drives the launcher into the events and venues lists and into an opened event or venue, and
 * checks what the back end's data becomes on screen. It covers the list rows, the empty message,
 * the retry dialog after a network failure, the tab labels, and a hotel row with its downloaded
 * photo.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvivio.myparis.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.BookingServer;

public class EventsAndVenuesTest extends AppCase {
    @Test
    public void liveEventsListsTheBackEndsEvents() {
        launch().getCurrentActivity().findViewById(R.id.ibBeyond).performClick();
        EventsActivity events = next(EventsActivity.class);
        ListView list = listOf(events, R.id.lvEvents);
        assertEquals(3, list.getCount());
        assertEquals("Paris Retail Week", text(row(list, 0), R.id.txtName));
        assertEquals("Paris Le Bourget", text(row(list, 1), R.id.txtLocation));

        // reload puts a new list object into Service, so the wait compares references rather than
        // contents; the count is still 3 because the back end sends the same events again.
        List<?> before = Service.getEvents();
        events.reload();
        waitFor(() -> Service.getEvents() != before);
        assertEquals(3, list.getCount());
    }

    @Test
    public void noEventsShowsItsMessage() {
        // The empty list is put into Service before the launch, and the test expects the screen to
        // show its empty message instead of the back end's three events.
        Service.setEvents(new ArrayList<>());
        launch().getCurrentActivity().findViewById(R.id.ibBeyond).performClick();
        EventsActivity events = next(EventsActivity.class);
        assertEquals("No events available.", text(events.getWindow().getDecorView(), R.id.txtEvents));
    }

    @Test
    public void aNetworkFailureOffersARetry() throws Exception {
        BookingServer.stop();
        launch().getCurrentActivity().findViewById(R.id.ibBeyond).performClick();
        EventsActivity events = next(EventsActivity.class);
        // A ProgressDialog is itself an AlertDialog and is the latest dialog while the call is
        // pending, so the wait skips it until the retry prompt appears.
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog));
        assertEquals("Network problem. Retry ?", shadowMessage());
        // The server has to be up before the positive button is pressed, or the retried call would
        // fail again; the @After step restarts it in any case.
        BookingServer.start();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, listOf(events, R.id.lvEvents).getCount());
    }

    @Test
    public void openingAnEventLoadsItsProgrammeAndItsTabs() {
        ManageAndroid main = openEvent(0);
        assertEquals("Paris Retail Week", Service.getEvent().Name);
        assertEquals(3, Service.getSchedules().size());
        // The first, empty label belongs to the home tab; an event adds a Program tab, while a
        // venue adds Services and Figures in its place.
        assertEquals("[][Hotels][Map][Restaurants][Program]", tabs(main));
        assertTrue(main.getCurrentActivity() instanceof HotelsActivity);
    }

    @Test
    public void openingAVenueGivesItsTabs() {
        ManageAndroid main = openVenue(0);
        assertEquals("Paris Expo Porte de Versailles", Service.getVIParisLocation().Name);
        assertEquals("[][Hotels][Map][Restaurants][Services][Figures]", tabs(main));
        // A venue's Hotels tab lists six hotels, against five for the first event.
        assertEquals(6, listOf(main.getCurrentActivity(), R.id.lvHotels).getCount());
    }

    @Test
    public void hotelsTabListsTheEventsHotelsWithTheirPhotos() {
        ListView list = listOf(openEvent(0).getCurrentActivity(), R.id.lvHotels);
        assertEquals(5, list.getCount());
        View first = row(list, 0);
        assertEquals("Hotel Royal Vaugirard", text(first, R.id.txtName));
        assertEquals(5, ((ViewGroup) first.findViewById(R.id.starsView)).getChildCount());
        assertEquals("0 m", text(first, R.id.txtDistance));
        ViewGroup photo = (ViewGroup) first.findViewById(R.id.imgHotel);
        // The photo arrives asynchronously, and the imgHotel group gains an ImageView child only
        // once the download has finished, so the test waits for it before checking the drawable.
        waitFor(() -> photo.getChildAt(0) instanceof ImageView);
        assertNotNull(((ImageView) photo.getChildAt(0)).getDrawable());
    }

    /**
     * AlertDialog has no public getter for its message, so the message is read through the
     * Robolectric shadow.
     */
    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString();
    }
}
