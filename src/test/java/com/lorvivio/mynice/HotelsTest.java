/*
 * Exercises the screens behind an opened event or venue: hotel filtering and search, hotel detail,
 * the map, the program, services, figures, reload, the options menu and the home tab. Most tests
 * open the first event or venue from the launcher, wait for the data to arrive through waitFor,
 * and then act through menus, dialogs, tab switches or new intents, as a user would. The map
 * fragment's view is read as a plain group whose children the assertions treat as the map's
 * entries.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.lorvivio.myparis.R;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.BookingServer;

public class HotelsTest extends AppCase {
    /** The Hotels tab of the first event, once its hotels are listed. */
    private ManageAndroid eventWithHotels() {
        ManageAndroid main = openEvent(0);
        listOf(main.getCurrentActivity(), R.id.lvHotels);
        return main;
    }

    /**
     * Fetches the MapFragment by its id and returns its root view as a ViewGroup; callers count
     * its children or click them directly.
     */
    private static ViewGroup mapRows(android.app.Activity activity, int id) {
        return (ViewGroup) ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getView();
    }

    @Test
    public void filterKeepsOneCategoryOnTheHotelsAndMapTabsAndTheFirstEntryClearsIt() {
        ManageAndroid main = eventWithHotels();
        ListView list = (ListView) main.getCurrentActivity().findViewById(R.id.lvHotels);
        // The menu item is clicked on the tab host, yet the list that shrinks belongs to the
        // current tab's activity, so the filter reaches the tab shown.
        shadowOf((android.app.Activity) main).clickMenuItem(R.id.filter);
        assertEquals("All", shadowOf(dialog()).getItems()[0]);
        // Item 0 is "All", so index 2 picks the second category; five hotels drop to two, and the
        // category is appended to the title.
        shadowOf(dialog()).clickOnItem(2);
        assertEquals(2, list.getCount());
        assertEquals("Hotels (Business)", main.getCurrentActivity().getTitle());
        shadowOf((android.app.Activity) main).clickMenuItem(R.id.filter);
        // Choosing item 0 clears the filter, which brings back all five hotels before the map tab
        // is opened.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(5, list.getCount());

        main.getTabHost().setCurrentTabByTag("map");
        MapsActivity maps = (MapsActivity) main.getCurrentActivity();
        // Six map children are the venue's entry plus one for each of the five hotels, as the map
        // test below confirms with row 0.
        waitFor(() -> mapRows(maps, R.id.map).getChildCount() == 6);
        shadowOf((android.app.Activity) main).clickMenuItem(R.id.filter);
        // A filter chosen while the map tab is shown narrows the map's entries as well, from six
        // to two.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(2, mapRows(maps, R.id.map).getChildCount());
    }

    @Test
    public void searchListsTheMatchesAndNoMatchOffersTheMessage() {
        eventWithHotels();
        // The search intent names HotelsActivity directly and carries ACTION_SEARCH, so each
        // launch below behaves as a search delivered by the system.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), HotelsActivity.class);
        // The query "ROYAL" matches "Hotel Royal Vaugirard", and "royal" matches it later, so the
        // match ignores case.
        ActivityController<HotelsActivity> found = Robolectric.buildActivity(HotelsActivity.class, new Intent(search).putExtra(SearchManager.QUERY, "ROYAL")).setup();
        ListView list = listOf(found.get(), R.id.lvHotels);
        assertEquals(1, list.getCount());
        assertEquals("Hotel Royal Vaugirard", text(row(list, 0), R.id.txtName));
        // pause, newIntent and resume deliver a second search to the same activity; "zzz" matches
        // nothing, so the list empties after the dialog is cancelled.
        found.pause().newIntent(new Intent(search).putExtra(SearchManager.QUERY, "zzz")).resume();
        dialog().cancel();
        assertEquals(0, list.getCount());

        // A new activity whose very first query fails shows the "No result" dialog; its negative
        // button leaves the message text in view.
        ActivityController<HotelsActivity> again = Robolectric.buildActivity(HotelsActivity.class, new Intent(search).putExtra(SearchManager.QUERY, "zzz")).setup();
        HotelsActivity none = again.get();
        assertEquals("No result", shadowOf(dialog()).getTitle());
        click(AlertDialog.BUTTON_NEGATIVE);
        TextView message = (TextView) none.findViewById(R.id.txtHotels);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No hotel matches zzz", message.getText().toString());
        // A later search that does match hides the message again and refills the list.
        again.pause().newIntent(new Intent(search).putExtra(SearchManager.QUERY, "royal")).resume();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(1, listOf(none, R.id.lvHotels).getCount());
        // The new-search link finishes the activity rather than starting another one.
        none.txtNewSearch_onClick(message);
        assertTrue(none.isFinishing());
    }

    @Test
    public void hotelDetailBindsEveryFieldAndItsPhoneWebsiteAndMap() {
        ManageAndroid main = eventWithHotels();
        ((ListView) main.getCurrentActivity().findViewById(R.id.lvHotels)).performItemClick(null, 0, 0);
        HotelDetailActivity detail = next(HotelDetailActivity.class);
        // The category text is empty until the detail call returns, so its first characters are
        // the signal that every field has been bound.
        waitFor(() -> ((TextView) detail.findViewById(R.id.txtCategory)).length() > 0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Paris Retail Week - Hotel Royal Vaugirard", detail.getTitle());
        assertEquals(5, ((ViewGroup) detail.findViewById(R.id.starsView)).getChildCount());
        assertEquals(5, ((ViewGroup) detail.findViewById(R.id.ratingView)).getChildCount());
        assertEquals("120 rue de Vaugirard\n75015 Paris", text(screen, R.id.txtAddress));
        assertEquals("1.1 km", text(screen, R.id.txtDistance));
        assertEquals("How to get to Paris Expo Porte de Versailles : ", text(screen, R.id.txtHowToAccessTitle));
        // The WebViews get their HTML through loadDataWithBaseURL, so the test reads it back from
        // the shadow's last such call.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvHowToAccess)).getLastLoadDataWithBaseURL().data.contains("Metro line 12"));
        assertEquals("Yes", text(screen, R.id.txtWalkingDistance));
        assertEquals("5 min.", text(screen, R.id.txtDrivingTime));
        assertEquals("11 min.", text(screen, R.id.txtMetroTime));
        assertEquals("Luxury", text(screen, R.id.txtCategory));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvDescription)).getLastLoadDataWithBaseURL().data.contains("A palace with a spa"));
        assertEquals(2, ((Gallery) detail.findViewById(R.id.gallery1)).getAdapter().getCount());
        // The detail map for one hotel holds two entries.
        assertEquals(2, mapRows(detail, R.id.mapHotel).getChildCount());

        detail.findViewById(R.id.txtPhone).performClick();
        Intent call = nextStarted();
        // Tapping the phone number starts an ACTION_CALL intent whose data is a tel: URI built
        // from the displayed number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+33 1 45 30 00 01", call.getDataString());
        detail.findViewById(R.id.txtWebsite).performClick();
        assertEquals("http://www.royal-vaugirard.example", nextStarted().getDataString());
        // Opened from an event, the detail screen keeps its route item disabled.
        assertFalse(optionsMenu(detail).findItem(R.id.route).isEnabled());

        ((ListView) main.getCurrentActivity().findViewById(R.id.lvHotels)).performItemClick(null, 2, 2);
        HotelDetailActivity oneImage = next(HotelDetailActivity.class);
        waitFor(() -> ((TextView) oneImage.findViewById(R.id.txtCategory)).length() > 0);
        assertEquals("Paris Retail Week - Hotel Du Parc Des Expositions", oneImage.getTitle());
        // The hotel at row 2 opens with its gallery on position 0.
        assertEquals(0, ((Gallery) oneImage.findViewById(R.id.gallery1)).getSelectedItemPosition());
    }

    @Test
    public void routeFromAVenueGoesFromThereToTheHotelOnceItHasLoaded() throws Exception {
        ManageAndroid main = openVenue(0);
        ListView hotels = listOf(main.getCurrentActivity(), R.id.lvHotels);
        // The server stops only after the venue's hotel list has loaded, so only the detail call
        // fails and brings up the retry prompt.
        BookingServer.stop();
        hotels.performItemClick(null, 0, 0);
        HotelDetailActivity detail = next(HotelDetailActivity.class);
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        // While the hotel is not loaded, the route item stays disabled.
        assertFalse(optionsMenu(detail).findItem(R.id.route).isEnabled());
        BookingServer.start();
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ((TextView) detail.findViewById(R.id.txtCategory)).length() > 0);
        // Once the retried call has filled the screen, the route item becomes enabled.
        assertTrue(optionsMenu(detail).findItem(R.id.route).isEnabled());
        shadowOf(detail).clickMenuItem(R.id.route);
        // Only the first digits of the saddr parameter are checked, not the whole route URL.
        assertTrue(nextStarted().getDataString().startsWith("http://maps.google.com/maps?saddr=48.83"));
    }

    @Test
    public void mapTabShowsTheVenueAndEachHotelAndOpensOne() {
        ManageAndroid main = eventWithHotels();
        main.getTabHost().setCurrentTabByTag("map");
        MapsActivity maps = (MapsActivity) main.getCurrentActivity();
        ViewGroup rows = mapRows(maps, R.id.map);
        waitFor(() -> rows.getChildCount() == 6);
        // Row 0 is the venue, so the hotel rows follow it; each hotel row shows the name with the
        // category on a second line.
        assertEquals("Paris Expo Porte de Versailles", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Hotel du Parc des Expositions\nBusiness", ((TextView) rows.getChildAt(3)).getText().toString());
        rows.getChildAt(3).performClick();
        Intent hotel = nextStarted();
        assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
        // Clicking a hotel's map entry opens HotelDetailActivity and passes that hotel's id as the
        // HotelGuid extra, a UUID.
        assertEquals(UUID.fromString("a1000000-0000-4000-8000-000000000003"), hotel.getSerializableExtra("HotelGuid"));
    }

    @Test
    public void programShowsOneDayAtATimeAndStepsOnlyToDaysWithEntries() {
        ManageAndroid main = openEvent(0);
        main.getTabHost().setCurrentTabByTag("program");
        ProgramActivity program = (ProgramActivity) main.getCurrentActivity();
        ListView list = listOf(program, R.id.lvSchedules);
        View previous = program.findViewById(R.id.btnPrevious), next = program.findViewById(R.id.btnNext);
        // The event has three schedules in all (see EventsAndVenuesTest); the first day shows two
        // of them, and the second day shows the remaining one.
        assertEquals(2, list.getCount());
        assertEquals("Opening keynote", text(row(list, 0), R.id.txtTitle));
        assertEquals("9:30 AM - 10:30 AM", text(row(list, 0), R.id.txtPeriod));
        // On the first day Previous is disabled; after the step, Next is disabled because no later
        // day has any entries.
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(1, list.getCount());
        assertEquals("10:00 AM", text(row(list, 0), R.id.txtPeriod));
        assertTrue(previous.isEnabled());
        assertFalse(next.isEnabled());
    }

    @Test
    public void servicesTabLoadsTheVenuesServicesPage() {
        ManageAndroid main = openVenue(0);
        main.getTabHost().setCurrentTabByTag("services");
        WebView web = (WebView) main.getCurrentActivity().findViewById(R.id.webView1);
        // The page first loads the location-change page with the venue's id, and the services page
        // only follows it.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("ChangeLocation.aspx?locationId=1"));
        // The shadow WebView loads no real page, so the test calls the client's onPageFinished
        // itself, which starts the next load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("ServicesMobile.aspx?language=EN"));
    }

    @Test
    public void figuresGiveTotalsAndASlotPerStarRatingThatListsItsHotels() {
        ManageAndroid main = openVenue(0);
        // The Figures tab is opened only after the hotel list has loaded.
        listOf(main.getCurrentActivity(), R.id.lvHotels);
        main.getTabHost().setCurrentTabByTag("figures");
        FiguresActivity figures = (FiguresActivity) main.getCurrentActivity();
        View screen = figures.getWindow().getDecorView();
        waitFor(() -> ((TextView) figures.findViewById(R.id.txtTotalHotels)).length() > 0);
        // The expected strings keep the exact spacing and line breaks the screen builds, such as
        // two spaces before "Hotels" and three before "Rooms".
        assertEquals("6  Hotels", text(screen, R.id.txtTotalHotels));
        assertEquals("520   Rooms", text(screen, R.id.txtTotalRooms));
        assertEquals("5", text(screen, R.id.txtFiguresOne));
        assertEquals("1 Hotels\n100 Rooms", text(screen, R.id.txtFiguresOneTotal));
        assertEquals("R&A", text(screen, R.id.txtFiguresSix));
        assertEquals("1 Residences\n25 Rooms", text(screen, R.id.txtFiguresSixTotal));
        // Tapping the sixth slot opens a HotelsActivity that lists just that slot's one residence.
        figures.findViewById(R.id.llFiguresSix).performClick();
        ListView list = listOf(next(HotelsActivity.class), R.id.lvHotels);
        assertEquals(1, list.getCount());
        assertEquals("Residence Les Jardins D'Issy", text(row(list, 0), R.id.txtName));
    }

    @Test
    public void cancellingTheFiguresCallShowsNoError() {
        ManageAndroid main = openVenue(0);
        listOf(main.getCurrentActivity(), R.id.lvHotels);
        // A no-op executor means that no AsyncTask started after this point ever runs, so the
        // figures call stays pending and its progress dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(call -> { });
        main.getTabHost().setCurrentTabByTag("figures");
        AlertDialog loading = dialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        click(AlertDialog.BUTTON_POSITIVE);
        // After the dialog's button is pressed, the latest dialog is still the loading one, so no
        // error dialog has followed.
        assertSame(loading, dialog());
    }

    @Test
    public void reloadFetchesTheHotelsAgain() {
        ManageAndroid main = eventWithHotels();
        List<?> before = Service.getHotels();
        shadowOf((android.app.Activity) main).clickMenuItem(R.id.reload);
        // The reload replaces the list object in Service, so the wait compares references; the
        // back end still returns five hotels.
        waitFor(() -> Service.getHotels() != before);
        assertNotSame(before, Service.getHotels());
        assertEquals(5, ((ListView) main.getCurrentActivity().findViewById(R.id.lvHotels)).getCount());
    }

    @Test
    public void optionsMenuFollowsTheTabShown() {
        ManageAndroid main = eventWithHotels();
        Menu menu = optionsMenu(main);
        assertTrue(menu.findItem(R.id.reload).isVisible() && menu.findItem(R.id.filter).isVisible() && menu.findItem(R.id.search).isVisible());
        assertTrue(menu.findItem(R.id.login).isVisible());
        assertFalse(menu.findItem(R.id.download).isVisible());
        main.getTabHost().setCurrentTabByTag("map");
        // The test calls onPrepareOptionsMenu again after each tab switch, as the host would
        // before showing the menu, because the visible items depend on the current tab.
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.reload).isVisible());
        assertTrue(menu.findItem(R.id.filter).isVisible());
        main.getTabHost().setCurrentTabByTag("program");
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.reload).isVisible());
        assertFalse(menu.findItem(R.id.filter).isVisible());
    }

    @Test
    public void homeTabClosesTheEventAndBackRestoresIt() {
        ManageAndroid main = openEvent(0);
        // Selecting tab 0, the home tab, clears the event from Service and leaves only the home
        // tab's empty label.
        main.getTabHost().setCurrentTab(0);
        assertNull(Service.getEvent());
        assertEquals("[]", tabs(main));
        HomeVIParisActivity home = (HomeVIParisActivity) main.getCurrentActivity();
        // Back on the home activity starts a new ManageAndroid, which shows the event's tabs again
        // and puts the event back into Service.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[][Hotels][Map][Restaurants][Program]", tabs(next(ManageAndroid.class)));
        assertEquals("Paris Retail Week", Service.getEvent().Name);
    }
}
