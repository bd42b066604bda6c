/*
 * Runs four web service tasks straight from the test instead of through a screen, each after
 * openEvent(0) so that Service holds an open event and the ManageAndroid serves as the task's
 * context. Each task reports to an Answer, and await idles the main looper until the listener has
 * been called; the test then reads the result or the error flag.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.InformationPhoneEntity;
import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetAllReservationsServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetHotelsServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetInformationServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.mynice.webservices.tasks.RegisterDeviceServiceTask;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import server.BookingServer;

/** The calls no screen makes, run as the app joins them: in an open event, with its context. */
public class CallsTest extends AppCase {
    /** What a call gave its listener; error is set when it failed. */
    static class Answer<R> implements OnWebServiceCallFinishedListener<R> {
        R result;
        boolean error;
        boolean done;

        /**
         * The cancelled flag is not stored, so a cancelled call also counts as done; done is
         * written after result and error, so once await sees it both are already set.
         */
        @Override
        public void OnWebServiceCallFinished(R result, boolean error, boolean cancelled) {
            this.result = result;
            this.error = error;
            done = true;
        }

        Answer<R> await() {
            waitFor(() -> done);
            return this;
        }
    }

    @Test
    public void informationGivesTheEventsNewsNewestFirst() {
        ManageAndroid main = openEvent(0);
        Answer<List<InformationPhoneEntity>> news = new Answer<>();
        new GetInformationServiceTask(main, news).execute();
        List<InformationPhoneEntity> items = news.await().result;
        // Sorting uses the entity's own compareTo, so the title found at index 0 depends on that
        // ordering and not on the order in which the back end sent the items.
        Collections.sort(items);
        assertEquals("Shuttle service", items.get(0).Title);
        assertEquals(2, items.size());
    }

    @Test
    public void registerDeviceIsRecordedByTheBackEnd() {
        ManageAndroid main = openEvent(0);
        Answer<Void> registered = new Answer<>();
        new RegisterDeviceServiceTask(main, registered).execute();
        assertFalse(registered.await().error);
        // Only the first entry of the back end's device record is checked, compared as one whole
        // string.
        assertEquals("83EFF2C4-E731-4F7B-BE21-83F94EFB787B myParis", BookingServer.devices.get(0));
    }

    @Test
    public void allReservationsAreThePersonsInTheAppsCity() {
        ManageAndroid main = openEvent(0);
        // The credentials go into Service before the task runs, because the @Before step reset
        // every static, non-final Service field to null.
        Service.setUsername("marie.durand");
        Service.setPassword("paris2027");
        Answer<List<ReservationHotelPhoneEntity>> all = new Answer<>();
        new GetAllReservationsServiceTask(Service.getCityGuid(), main, all).execute();
        assertEquals(3, all.await().result.size());
    }

    @Test
    public void onlyAvailableHotelsLeaveOutThoseWithNoRoomLeft() {
        ManageAndroid main = openEvent(0);
        Answer<List<HotelPhoneEntity>> available = new Answer<>();
        // The two true flags are passed as the constructor takes them; the test expects four
        // hotels, and none of them is the hotel it treats as having no room left.
        new GetHotelsServiceTask(main, true, true, available).execute();
        assertEquals(4, available.await().result.size());
        for (HotelPhoneEntity hotel : available.result)
            assertTrue(!hotel.Name.equals("Hotel Eco Brancion"));
    }
}
