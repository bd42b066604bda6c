/*
 * Checks the restaurants tab of an opened event: the list, its speciality filter and reload, and
 * the restaurant detail screen with its contact menu. restaurants switches the tab host by tag and
 * waits for the list. The detail test stops the test back end to make the first load fail, then
 * restarts it and retries from the error dialog.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.lorvivio.myparis.R;

import java.util.List;

import org.junit.Test;

import server.BookingServer;

public class RestaurantsTest extends AppCase {
    private static ListView restaurants(ManageAndroid main) {
        // The tab is chosen by its tag, restaurants, not by its position.
        main.getTabHost().setCurrentTabByTag("restaurants");
        return listOf(main.getCurrentActivity(), R.id.lvRestaurants);
    }

    @Test
    public void restaurantsTabListsFiltersBySpecialityAndReloads() {
        ManageAndroid main = openEvent(0);
        ListView list = restaurants(main);
        assertEquals(3, list.getCount());
        assertEquals("Le Bistrot Du Parc", text(row(list, 0), R.id.txtName));
        assertEquals("French, Bistro", text(row(list, 0), R.id.txtSpecialities));

        shadowOf((Activity) main).clickMenuItem(R.id.filter);
        // The filter dialog lists specialities, with index 3 being Italian; index 0 brings back
        // every row, as the check after it shows.
        assertEquals("Italian", shadowOf(dialog()).getItems()[3]);
        shadowOf(dialog()).clickOnItem(3);
        // Filtering acts on the same ListView, so the list read earlier shows the result.
        assertEquals(1, list.getCount());
        assertEquals("Trattoria Roma", text(row(list, 0), R.id.txtName));
        shadowOf((Activity) main).clickMenuItem(R.id.filter);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(3, list.getCount());

        // Reload is detected by Service holding a new list object, compared by identity rather
        // than contents.
        List<?> before = Service.getRestaurants();
        shadowOf((Activity) main).clickMenuItem(R.id.reload);
        waitFor(() -> Service.getRestaurants() != before);
        assertNotSame(before, Service.getRestaurants());
    }

    @Test
    public void restaurantDetailShowsItAndItsMenuGivesTheIntentsItHasValuesFor() throws Exception {
        ListView list = restaurants(openEvent(0));
        // With the server stopped, the detail load fails and the menu stays empty; after a
        // restart, the error dialog's positive button loads the detail.
        BookingServer.stop();
        list.performItemClick(null, 0, 0);
        RestaurantDetailActivity detail = next(RestaurantDetailActivity.class);
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        assertEquals(0, optionsMenu(detail).size());
        BookingServer.start();
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> detail.findViewById(R.id.txtAddress) != null);
        View screen = detail.getWindow().getDecorView();
        assertEquals("8 place de la Porte de Versailles\nParis", text(screen, R.id.txtAddress));
        assertEquals("French, Bistro", text(screen, R.id.txtSpecialities));
        assertEquals("24.50 €", text(screen, R.id.txtMenuPrice));
        assertEquals("60", text(screen, R.id.txtIndoorCapacity));
        assertEquals("30", text(screen, R.id.txtOutdoorCapacity));
        assertEquals("A warm dining room.", text(screen, R.id.txtDescription));
        assertEquals("Every day, noon to 11 pm", text(screen, R.id.txtNotes));

        Menu menu = optionsMenu(detail);
        // Items are enabled for the values the restaurant has: this one has phone, e-mail and
        // website, while route stays disabled.
        assertTrue(menu.findItem(R.id.call).isEnabled() && menu.findItem(R.id.email).isEnabled() && menu.findItem(R.id.website).isEnabled());
        assertFalse(menu.findItem(R.id.route).isEnabled());
        shadowOf(detail).clickMenuItem(R.id.call);
        assertEquals("tel:+33 1 48 28 00 10", nextStarted().getDataString());
        shadowOf(detail).clickMenuItem(R.id.email);
        // The e-mail intent carries the address in EXTRA_EMAIL, not in its data.
        assertEquals("contact@bistrot-parc.example", nextStarted().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(detail).clickMenuItem(R.id.website);
        assertEquals("http://www.bistrot-parc.example", nextStarted().getDataString());

        // The restaurant in row 1 enables none of the three contact items.
        list.performItemClick(null, 1, 1);
        RestaurantDetailActivity bare = next(RestaurantDetailActivity.class);
        waitFor(() -> bare.findViewById(R.id.txtAddress) != null);
        menu = optionsMenu(bare);
        assertFalse(menu.findItem(R.id.call).isEnabled() || menu.findItem(R.id.email).isEnabled() || menu.findItem(R.id.website).isEnabled());
    }
}
