/*
 * Requests every hotel reservation for one city from the ReservationHotel service and returns them
 * as a list.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;

import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class GetAllReservationsServiceTask extends ServiceTask<Void, List<ReservationHotelPhoneEntity>> {
	
	public GetAllReservationsServiceTask(UUID cityGuid, Context context, OnWebServiceCallFinishedListener<List<ReservationHotelPhoneEntity>> listener) {

		Hashtable<String, String> params = new Hashtable<String, String>();
		// cityGuid must be non-null, since toString is called on it here in the constructor.
		params.put("cityGuid", cityGuid.toString());
		
		// List.class with ReservationHotelPhoneEntity as element type makes the conversion build a
		// list of those entities.
		Init("ReservationHotel", "GetAllReservations", params, "your reservations", List.class, ReservationHotelPhoneEntity.class, context, listener);	
	}
}
