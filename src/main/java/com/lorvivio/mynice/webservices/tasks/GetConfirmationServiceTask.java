/*
 * Fetches the confirmation as a String; ServiceTask reads this method's reply as a primitive value
 * rather than a SOAP object.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

public class GetConfirmationServiceTask extends ServiceTask<Void, String> {
	
	public GetConfirmationServiceTask(Context context, OnWebServiceCallFinishedListener<String> listener) {
		Init("ReservationHotel", "GetConfirmation", null, "your confirmation", String.class, null, context, listener);	
	}
}
