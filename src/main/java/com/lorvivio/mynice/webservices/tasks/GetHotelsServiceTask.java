/*
 * Fetches a list of hotels from the Event service, choosing among three service methods from two
 * flags.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;

import java.util.List;

public class GetHotelsServiceTask extends ServiceTask<Void, List<HotelPhoneEntity>> {

	public GetHotelsServiceTask(Context context, boolean getOnlyAvailable, boolean qualifyEvent, OnWebServiceCallFinishedListener<List<HotelPhoneEntity>> listener) {

		// getOnlyAvailable takes precedence: (true, any) calls GetHotelsRoomsAvailable, (false,
		// true) calls GetHotels, and (false, false) calls GetVIParisHotels.
		Init("Event", getOnlyAvailable ? "GetHotelsRoomsAvailable" : qualifyEvent ? "GetHotels" : "GetVIParisHotels", null, "hotels", List.class, HotelPhoneEntity.class, context, listener);	
	}
}
