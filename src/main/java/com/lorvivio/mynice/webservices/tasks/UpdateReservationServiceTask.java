/*
 * Sends a full set of changed values for one hotel reservation (dates, room, and gender and names
 * for the main and other guest) to the ReservationHotel service, and gets back the updated
 * reservation.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;

import java.util.Hashtable;
import java.util.UUID;

public class UpdateReservationServiceTask extends ServiceTask<Void, ReservationHotelPhoneEntity> {
	
	
	public UpdateReservationServiceTask(UUID reservationHotelGuid, UUID mainGuestGenderGuid, String mainGuestLastname, String mainGuestFirstname, UUID otherGuestGenderGuid, String otherGuestLastname, String otherGuestFirstname, String arrivalDate, String departureDate, UUID roomGuid, Context context, OnWebServiceCallFinishedListener<ReservationHotelPhoneEntity> listener) {
		
		// Every UUID argument must be non-null because toString is called on it. Hashtable also
		// rejects null values, so every String argument must be non-null too, or the constructor
		// throws NullPointerException.
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		params.put("reservationHotelGuid", reservationHotelGuid.toString());
		// Arrival and departure are forwarded as the caller's strings unchanged, so their format
		// is the caller's responsibility.
		params.put("arrival", arrivalDate);
		params.put("departure", departureDate);
		params.put("roomGuid", roomGuid.toString());
		params.put("mainGuestGenderGuid", mainGuestGenderGuid.toString());
		params.put("mainGuestLastname", mainGuestLastname);
		params.put("mainGuestFirstname", mainGuestFirstname);
		params.put("otherGuestGenderGuid", otherGuestGenderGuid.toString());
		params.put("otherGuestLastname", otherGuestLastname);
		params.put("otherGuestFirstname", otherGuestFirstname);		
		// The label "update" names the progress dialog step; the reply is converted to a single
		// ReservationHotelPhoneEntity with no element type.
		Init("ReservationHotel", "UpdateReservation", params, "update", ReservationHotelPhoneEntity.class, null, context, listener);	
	}
}
