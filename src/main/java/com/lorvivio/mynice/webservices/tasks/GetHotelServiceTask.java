/*
 * Fetches the detail of one hotel as seen from one event location, from the Event service.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.HotelDetailPhoneEntity;

import java.util.Hashtable;
import java.util.UUID;

public class GetHotelServiceTask extends ServiceTask<Void, HotelDetailPhoneEntity> {
	
	
	public GetHotelServiceTask(UUID hotelGuid, UUID eventlocationGuid, Context context, OnWebServiceCallFinishedListener<HotelDetailPhoneEntity> listener) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("hotelGuid", hotelGuid.toString());
		// Both GUIDs must be non-null, since toString is called on each here in the constructor.
		params.put("eventlocationGuid", eventlocationGuid.toString());
		
        Init("Event", "GetHotel", params, "hotel", HotelDetailPhoneEntity.class, null, context, listener);
	}
}
