/*
 * Drives the reservations part of the app through its screens under Robolectric and checks the
 * texts, dialogs, menus and back-end state that each step leaves. The private helpers chain
 * together. reservations waits for the hotels list of an opened event, taps My reservations and
 * passes a known pair to logIn. edit goes from a list row through the detail screen to the update
 * form. message reads the first shown dialog that is not a progress dialog. The tests reach into
 * shared static state (Service's current person and reservations, and BookingServer's mails), and
 * the update test reads its changes back through a fresh service task.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetReservationsServiceTask;
import com.lorvivio.myparis.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BookingServer;

public class ReservationsTest extends AppCase {
    /** Types the pair into the login dialog shown and taps Login. */
    private static void logIn(String username, String password) {
        // Waiting until the shown dialog holds the username field keeps the typing from landing
        // before the login dialog exists or in some other dialog.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.edtUsername) != null);
        ((EditText) dialog().findViewById(R.id.edtUsername)).setText(username);
        ((EditText) dialog().findViewById(R.id.edtPassword)).setText(password);
        // The positive button is Login; what the login answers is read afterwards with message, as
        // the tests do.
        click(AlertDialog.BUTTON_POSITIVE);
    }

    private static String message() {
        // Progress dialogs are skipped, so the text returned is the answer that follows a call
        // rather than the wait indicator.
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        return shadowOf(dialog()).getMessage().toString();
    }

    /** The first event's reservations, logged in with the My reservations button. */
    private static ListView reservations(ManageAndroid main) {
        // The hotels list is awaited first so the event screen is loaded before its My
        // reservations button is looked up.
        listOf(main.getCurrentActivity(), R.id.lvHotels);
        main.getCurrentActivity().findViewById(R.id.btnMyReservations).performClick();
        // This is the pair the tests expect the back end to accept; with it the list holds three
        // reservations.
        logIn("marie.durand", "paris2027");
        return listOf(main.getCurrentActivity(), R.id.lvReservations);
    }

    @Test
    public void logInRefusesBlankFieldsAndAWrongPairThenListsTheReservations() {
        ManageAndroid main = openEvent(0);
        listOf(main.getCurrentActivity(), R.id.lvHotels);
        main.getCurrentActivity().findViewById(R.id.btnMyReservations).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // Cancelling the first login dialog and pressing the button again checks that a cancelled
        // login leaves the button usable.
        click(AlertDialog.BUTTON_NEGATIVE);
        main.getCurrentActivity().findViewById(R.id.btnMyReservations).performClick();
        // A username of a single space counts as missing, as the message expected next shows.
        logIn(" ", "x");
        assertEquals("Please enter your username.", message());
        // The negative button closes the message, and logIn then waits for the login dialog to be
        // back for the next try.
        click(AlertDialog.BUTTON_NEGATIVE);
        // The username is checked before the password, so an empty password is reported only once
        // a username is given.
        logIn("marie.durand", "");
        assertEquals("Please enter your password.", message());
        click(AlertDialog.BUTTON_NEGATIVE);
        logIn("marie.durand", "wrong");
        assertEquals("Wrong username or password.", message());
        click(AlertDialog.BUTTON_NEGATIVE);
        logIn("marie.durand", "paris2027");

        ListView list = listOf(main.getCurrentActivity(), R.id.lvReservations);
        // This account has three reservations. Row 1 is a prebooking, shown as Prebooking instead
        // of guests, and row 2 has a change pending, as the detail test shows.
        assertEquals(3, list.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        View first = row(list, 0);
        assertEquals("Grand Hotel Des Congres", text(first, R.id.txtName));
        assertEquals("From 04/03/2027 to 07/03/2027", text(first, R.id.txtPeriod));
        // The main guest's name is followed by the head count, here two people.
        assertEquals("Marie Durand (2 pers.)", text(first, R.id.txtPersons));
        assertEquals("Prebooking", text(row(list, 1), R.id.txtPersons));
        Menu menu = optionsMenu(main);
        // After login the login item turns into Logout with the person's name, and the PDF
        // download item is shown.
        assertEquals("Logout (Marie Durand)", menu.findItem(R.id.login).getTitle().toString());
        assertTrue(menu.findItem(R.id.download).isVisible());
        // A plain login leaves no password in the User preferences.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("password", null));
    }

    @Test
    public void forgotPasswordSendsTheAddressAndShowsTheAnswer() {
        ManageAndroid main = openEvent(0);
        listOf(main.getCurrentActivity(), R.id.lvHotels);
        // The login dialog can also be opened from the options menu.
        shadowOf((Activity) main).clickMenuItem(R.id.login);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.edtUsername) != null);
        ArrayList<View> forgot = new ArrayList<>();
        ((View) dialog().findViewById(R.id.edtUsername).getParent()).findViewsWithText(forgot, "Forgot your password?", View.FIND_VIEWS_WITH_TEXT);
        // The link has no id looked up here, so it is found by its text among the siblings of the
        // username field; clicking it brings up the e-mail form.
        forgot.get(0).performClick();
        ((EditText) dialog().findViewById(R.id.edtForgotEmail)).setText("marie.durand@example.com");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Your password has been sent to your e-mail address.", message());
        // The server records one mail for this request, and its text starts with the recipient
        // address.
        assertEquals(1, BookingServer.mails.size());
        assertTrue(BookingServer.mails.get(0).startsWith("marie.durand@example.com"));
    }

    @Test
    public void logOutClearsThePersonAndReservationsAskForALoginAgain() {
        ManageAndroid main = openEvent(0);
        reservations(main);
        // While logged in, the login item logs out: the current person is cleared and a new Login
        // dialog is shown at once.
        shadowOf((Activity) main).clickMenuItem(R.id.login);
        assertNull(Service.getCurrentPerson());
        assertEquals("Login", shadowOf(dialog()).getTitle().toString());
        assertEquals("Login", optionsMenu(main).findItem(R.id.login).getTitle().toString());
    }

    @Test
    public void reservationDetailShowsItAndHidesEditWhileAChangeIsPending() {
        ListView list = reservations(openEvent(0));
        // Row 0 is RES-1001, the reservation that the update and download tests also use.
        list.performItemClick(null, 0, 0);
        View detail = next(ReservationDetailActivity.class).getWindow().getDecorView();
        assertEquals("RES-1001", text(detail, R.id.txtCode));
        assertEquals("From 04/03/2027 to 07/03/2027", text(detail, R.id.txtPeriod));
        assertEquals("Standard Double", text(detail, R.id.txtRoom));
        // The names are one per line and carry no dates, because both guests stay for the whole
        // reservation; RulesTest covers the other case.
        assertEquals("Marie Durand\nPaul Durand", text(detail, R.id.txtGuests));
        assertEquals("540.00 €", text(detail, R.id.txtTotalDue));
        assertEquals("180.00 €", text(detail, R.id.txtDeposit));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btEdit).getVisibility());
        // Row 2 has a change awaiting processing, so its detail hides Edit.
        list.performItemClick(null, 2, 2);
        assertEquals(View.GONE, next(ReservationDetailActivity.class).findViewById(R.id.btEdit).getVisibility());
    }

    @Test
    public void updateSavesTheNewDatesAndRoomOnTheBackEnd() {
        ReservationUpdateActivity update = edit(reservations(openEvent(0)), 0);
        // The other-guest block becomes visible only once the form is filled from the reservation,
        // so the checks wait for it.
        waitFor(() -> update.findViewById(R.id.layoutOtherGuest).getVisibility() == View.VISIBLE);
        DatePicker arrival = (DatePicker) update.findViewById(R.id.dpArrivalDate);
        // The earliest arrival that can be picked is 1 March 2027, three days before the current
        // arrival of 4 March, taken in the default time zone.
        assertEquals(java.sql.Timestamp.valueOf("2027-03-01 00:00:00").getTime(), arrival.getMinDate());
        Spinner rooms = (Spinner) update.findViewById(R.id.spRooms);
        assertEquals("Standard Double", rooms.getSelectedItem());
        assertEquals("Mrs", ((Spinner) update.findViewById(R.id.spMainGuestGender)).getSelectedItem());
        assertEquals("Paul", ((EditText) update.findViewById(R.id.txtOtherGuestFirstname)).getText().toString());

        // DatePicker months are zero-based: month 2 is March, so the arrival moves from 4 to 5
        // March 2027.
        arrival.updateDate(2027, 2, 5);
        // Room index 2 is Superior Twin, which the back end stores as room type Twin.
        rooms.setSelection(2);
        Spinner gender = (Spinner) update.findViewById(R.id.spMainGuestGender);
        // Index 0 of the gender spinner is Miss, replacing the stored Mrs.
        gender.setSelection(0);
        ((EditText) update.findViewById(R.id.txtMainGuestFirstname)).setText("Marie-Anne");
        update.findViewById(R.id.btUpdate).performClick();
        assertEquals("Your reservation has been updated.", message());
        click(AlertDialog.BUTTON_POSITIVE);
        View detail = next(ReservationDetailActivity.class).getWindow().getDecorView();
        assertEquals("From 05/03/2027 to 07/03/2027", text(detail, R.id.txtPeriod));
        assertEquals("Superior Twin", text(detail, R.id.txtRoom));
        // A saved update leaves the reservation pending, so Edit is hidden, as it is for row 2.
        assertEquals(View.GONE, detail.findViewById(R.id.btEdit).getVisibility());

        List<ReservationHotelPhoneEntity> stored = new ArrayList<>();
        // A new task reads the reservations from the back end, so the checks below test what was
        // stored, not what the screen kept.
        new GetReservationsServiceTask(update, (result, error, cancel) -> stored.addAll(result)).execute();
        waitFor(() -> !stored.isEmpty());
        ReservationHotelPhoneEntity changed = stored.get(0);
        assertEquals("From 05/03/2027 to 07/03/2027", changed.getPeriod());
        assertEquals("Twin", changed.RoomType);
        assertTrue(changed.HasModificationPending);
        assertEquals("Miss", gender.getSelectedItem());
        assertEquals("Miss", changed.MainGuest.Person.Gender);
        assertEquals("Marie-Anne", changed.MainGuest.Person.Firstname);
    }

    /** Opens the update screen of the reservation at that row, once its form is filled. */
    private static ReservationUpdateActivity edit(ListView list, int position) {
        list.performItemClick(null, position, position);
        next(ReservationDetailActivity.class).findViewById(R.id.btEdit).performClick();
        ReservationUpdateActivity update = next(ReservationUpdateActivity.class);
        // The form is used only once its main layout is shown, which means it has been filled.
        waitFor(() -> update.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        return update;
    }

    @Test
    public void updateNamesAPrebookingsGuestAndTakesTheGenderShownWhenTheStoredOneIsNotListed() {
        ListView list = reservations(openEvent(0));
        // Row 1 is the prebooking; here it gets a named main guest.
        ReservationUpdateActivity prebooking = edit(list, 1);
        ((EditText) prebooking.findViewById(R.id.txtMainGuestLastname)).setText("Martin");
        ((EditText) prebooking.findViewById(R.id.txtMainGuestFirstname)).setText("Luc");
        prebooking.findViewById(R.id.btUpdate).performClick();
        assertEquals("Your reservation has been updated.", message());
        click(AlertDialog.BUTTON_POSITIVE);
        next(ReservationDetailActivity.class);

        // The reservation held in Service gets a title that the gender spinner does not list
        // before its update screen opens; the spinner then falls back to Miss and the update still
        // succeeds.
        Service.getReservations().get(0).MainGuest.Person.Gender = "Dr";
        ReservationUpdateActivity unlisted = edit(list, 0);
        assertEquals("Miss", ((Spinner) unlisted.findViewById(R.id.spMainGuestGender)).getSelectedItem());
        unlisted.findViewById(R.id.btUpdate).performClick();
        assertEquals("Your reservation has been updated.", message());
    }

    @Test
    public void downloadSavesTheConfirmationPdfAndOpensIt() throws Exception {
        ManageAndroid main = openEvent(0);
        reservations(main);
        // The download item saves the confirmation under myParis/confirmation and starts a viewer
        // intent for the file.
        shadowOf((Activity) main).clickMenuItem(R.id.download);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(Uri.parse(view.getDataString()).getPath());
        assertTrue(pdf.getPath().endsWith("myParis/confirmation/confirmation.pdf"));
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched for its header
        // and the reservation code.
        String content = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(content.startsWith("%PDF") && content.contains("RES-1001"));
    }

    @Test
    public void anIntentWithAnAccountOpensItsReservations() {
        // The launch intent carries an event guid with a login and a password, so the reservations
        // should open without the login dialog.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lorvivio.myparis")
                .putExtra("eventguid", "e1000000-0000-4000-8000-000000000001").putExtra("login", "marie.durand").putExtra("password", "paris2027");
        Robolectric.buildActivity(ManageAndroid.class, intent).setup();
        HotelsActivity hotels = next(HotelsActivity.class);
        assertEquals(3, listOf(hotels, R.id.lvReservations).getCount());
        assertEquals("Marie Durand", Service.getCurrentPerson().getName());
        // The hotels screen shows the reservations in place of the hotels.
        assertFalse(hotels.isHotelsDisplayed());
    }
}
