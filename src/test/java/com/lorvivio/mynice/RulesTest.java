/*
 * Checks the rules below the screens: how an entity binds a SOAP object, how a service task
 * reports a refused call, how Tools normalises phone numbers and cases titles, and how a
 * reservation lists its guests. Inputs are built by hand, either as SoapObject trees or as
 * entities made from null and filled field by field.
 */
package com.lorvivio.mynice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorvivio.mynice.webservices.entities.HotelDetailPhoneEntity;
import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.PersonPhoneEntity;
import com.lorvivio.mynice.webservices.entities.PersonReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetHotelsServiceTask;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: binding, failed calls, phone numbers and titles, guests. */
public class RulesTest extends AppCase {
    @Test
    public void entitiesBindTypedValuesAndLeaveEmptyOnesNull() {
        // Images is a nested object whose string children become the list of image names.
        SoapObject images = new SoapObject("Event", "Images").addProperty("string", new SoapPrimitive("Event", "string", "a.png"));
        // The entity types each child: the empty Website element binds to null, StarsCount 4 to an
        // Integer, the non-numeric Rating four to null, True to a boolean and the Images children
        // to a list.
        SoapObject soap = new SoapObject("Event", "GetHotelResult")
                .addProperty("Name", new SoapPrimitive("Event", "Name", "Hotel A"))
                .addProperty("Website", new SoapObject("Event", "Website"))
                .addProperty("StarsCount", new SoapPrimitive("Event", "StarsCount", "4"))
                .addProperty("Rating", new SoapPrimitive("Event", "Rating", "four"))
                .addProperty("IsWalkingDistance", new SoapPrimitive("Event", "IsWalkingDistance", "True"))
                .addProperty("Images", images);
        HotelDetailPhoneEntity hotel = new HotelDetailPhoneEntity(soap);
        assertEquals("Hotel A", hotel.Name);
        assertNull(hotel.Website);
        assertEquals(Integer.valueOf(4), hotel.StarsCount);
        assertNull(hotel.Rating);
        assertTrue(hotel.IsWalkingDistance);
        assertEquals(Arrays.asList("a.png"), hotel.Images);
    }

    @Test
    public void aCallTheBackEndRefusesEndsInError() {
        // Service gets the context before the task runs; the answer must then report an error and
        // carry no result.
        Service.setContext(RuntimeEnvironment.getApplication());
        CallsTest.Answer<List<HotelPhoneEntity>> hotels = new CallsTest.Answer<>();
        new GetHotelsServiceTask(RuntimeEnvironment.getApplication(), false, false, hotels).execute();
        assertTrue(hotels.await().error);
        assertNull(hotels.result);
    }

    @Test
    public void phoneNumbersAreNormalisedAndTitlesCased() {
        Tools.setContext(RuntimeEnvironment.getApplication());
        // 17 is rewritten to 112 before the tel: intent is started.
        Tools.callPhoneNumber("17");
        assertEquals("tel:112", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The zero after an international prefix is dropped, so +44 020 becomes +44 20, and the
        // spaces are kept.
        Tools.callPhoneNumber("+44 020 7946 0000");
        assertEquals("tel:+44 20 7946 0000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A blank number starts no activity.
        Tools.callPhoneNumber(" ");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Each word starts upper case and the rest goes lower case, and a letter after an
        // apostrophe or a bracket counts as a word start: JEAN'S (paris) gives Jean'S (Paris).
        assertEquals("Jean'S (Paris)", Tools.toTitleCase("JEAN'S (paris)"));
    }

    @Test
    public void guestsShowTheirPeriodsOnlyWhenOneDiffersFromTheStay() {
        // Entities built from null are filled by hand; GregorianCalendar months are zero-based, so
        // 2 is March.
        ReservationHotelPhoneEntity reservation = new ReservationHotelPhoneEntity(null);
        reservation.IsPrebooking = false;
        reservation.ArrivalDate = new GregorianCalendar(2027, 2, 4).getTime();
        reservation.DepartureDate = new GregorianCalendar(2027, 2, 7).getTime();
        reservation.MainGuest = guest("Marie", reservation.ArrivalDate);
        reservation.Persons = Arrays.asList(guest("Paul", reservation.ArrivalDate));
        // While every guest's dates match the stay, only the names are listed, one per line, main
        // guest first.
        assertEquals("Marie Durand\nPaul Durand", reservation.getGuestsInfo());
        reservation.Persons.get(0).ArrivalDate = new GregorianCalendar(2027, 2, 5).getTime();
        // Once one guest's arrival differs, every guest gets their own dd/MM/yyyy period,
        // including those that match.
        assertEquals("Marie Durand (04/03/2027-07/03/2027)\nPaul Durand (05/03/2027-07/03/2027)", reservation.getGuestsInfo());
        reservation.IsPrebooking = true;
        // A prebooking shows only Prebooking, whatever its guests.
        assertEquals("Prebooking", reservation.getGuestsInfo());
    }

    /**
     * Builds a guest surnamed Durand who leaves on 7 March 2027, the stay's departure.
     */
    private static PersonReservationHotelPhoneEntity guest(String firstname, java.util.Date arrival) {
        PersonReservationHotelPhoneEntity guest = new PersonReservationHotelPhoneEntity(null);
        guest.Person = new PersonPhoneEntity(null);
        guest.Person.Firstname = firstname;
        guest.Person.Lastname = "Durand";
        guest.ArrivalDate = arrival;
        guest.DepartureDate = new GregorianCalendar(2027, 2, 7).getTime();
        return guest;
    }
}
