/*
 * Fetches the options for changing one reservation (rooms, genders and allowed date ranges) from
 * the ReservationHotel service.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.UpdateReservationInformationPhoneEntity;

import java.util.Hashtable;
import java.util.UUID;

public class GetUpdateReservationInformationServiceTask extends ServiceTask<Void, UpdateReservationInformationPhoneEntity> {
	
	
	public GetUpdateReservationInformationServiceTask(
			UUID eventHotelGuid, UUID visitorGuid, Context context, OnWebServiceCallFinishedListener<UpdateReservationInformationPhoneEntity> listener) {
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("eventHotelGuid", eventHotelGuid.toString());
		// The visitor GUID is sent under the key eventVisitorGuid; both GUIDs must be non-null
		// since toString is called on them.
		params.put("eventVisitorGuid", visitorGuid.toString());
		
		// The entity class is passed as both the result class and the element type.
		Init("ReservationHotel", "GetUpdateReservationInformation", params, "your reservation", UpdateReservationInformationPhoneEntity.class, UpdateReservationInformationPhoneEntity.class, context, listener);	
	}
}
