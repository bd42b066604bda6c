/*
 * Fetches one event by its GUID from the Event service.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.EventEntity;

import java.util.Hashtable;
import java.util.UUID;

public class GetEventServiceTask extends ServiceTask<Void, EventEntity> {
	
	
	public GetEventServiceTask(UUID eventGuid, Context context, OnWebServiceCallFinishedListener<EventEntity> listener) {
		Hashtable<String, String> params = new Hashtable<String, String>();
        // eventGuid must be non-null, since its toString is called before the task runs.
        params.put("eventGuid", eventGuid.toString());
 
        // EventEntity is given as both the result class and the element type.
        Init("Event", "GetEvent", params, "data", EventEntity.class, EventEntity.class, context, listener);
	}
}
