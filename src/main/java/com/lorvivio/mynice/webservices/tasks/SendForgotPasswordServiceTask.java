/*
 * Sends a forgotten password request for an email address and expects a Boolean primitive reply.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import java.util.Hashtable;

public class SendForgotPasswordServiceTask extends ServiceTask<Void, Boolean> {
	
	
	public SendForgotPasswordServiceTask(String email, Context context, OnWebServiceCallFinishedListener<Boolean> listener) {
        Hashtable<String, String> params = new Hashtable<String, String>();
		// email must be non-null, since Hashtable rejects null values.
		params.put("email", email);		
		
		// An empty loading name still shows the progress dialog, because only null suppresses it.
		Init("ReservationHotel", "SendForgotPassword", params, "", Boolean.class, null, context, listener);	
	}
}
