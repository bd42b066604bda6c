/*
 * Registers the device with the Event service; a null loading name means no progress dialog, and
 * no result is expected.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

public class RegisterDeviceServiceTask extends ServiceTask<Void, Void> {
		
	public RegisterDeviceServiceTask(Context context, OnWebServiceCallFinishedListener<Void> listener) {

		Init("Event", "RegisterDevice", null, null, null, null, context, listener);	
	}
}
