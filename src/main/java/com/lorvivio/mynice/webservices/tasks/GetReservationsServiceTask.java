/*
 * Fetches the reservations of the current account from the ReservationHotel service as a list,
 * with no parameters; the account is identified by the header credentials.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;

import java.util.List;

public class GetReservationsServiceTask extends ServiceTask<Void, List<ReservationHotelPhoneEntity>> {
	
	public GetReservationsServiceTask(Context context, OnWebServiceCallFinishedListener<List<ReservationHotelPhoneEntity>> listener) {
		Init("ReservationHotel", "GetReservations", null, "your reservations", List.class, ReservationHotelPhoneEntity.class, context, listener);	
	}
}
