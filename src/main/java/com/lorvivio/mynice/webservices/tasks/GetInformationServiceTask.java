/*
 * Fetches the news items from the Event service as a list of InformationPhoneEntity, with no
 * parameters.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.InformationPhoneEntity;

import java.util.List;

public class GetInformationServiceTask extends ServiceTask<Void, List<InformationPhoneEntity>> {
	
	public GetInformationServiceTask(Context context, OnWebServiceCallFinishedListener<List<InformationPhoneEntity>> listener) {
		Init("Event", "GetInformation", null, "news", List.class, InformationPhoneEntity.class, context, listener);	
	}
}
