/*
 * Fetches the account of the logged-in person from the ReservationHotel service as a single
 * PersonPhoneEntity, with no parameters and no element type.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.PersonPhoneEntity;

public class GetCurrentPersonServiceTask extends ServiceTask<Void, PersonPhoneEntity> {
	
	public GetCurrentPersonServiceTask(Context context, OnWebServiceCallFinishedListener<PersonPhoneEntity> listener) {
		Init("ReservationHotel", "GetCurrentPerson", null, "your account", PersonPhoneEntity.class, null, context, listener);
	}
}
