/*
 * Fetches all events from the Event service as a list of EventEntity, with no parameters.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.EventEntity;

import java.util.List;

public class GetEventsServiceTask extends ServiceTask<Void, List<EventEntity>> {
	
	
	public GetEventsServiceTask(Context context, OnWebServiceCallFinishedListener<List<EventEntity>> listener) {
        Init("Event", "GetEvents", null, "data", List.class, EventEntity.class, context, listener);
	}
}
