/*
 * Fetches the hotel summaries per star category from the Event service as a list, with no
 * parameters.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.VIParisHotelsSummaryEntity;

import java.util.List;

public class GetVIParisHotelsSummaryServiceTask extends ServiceTask<Void, List<VIParisHotelsSummaryEntity>> {
	
	
	public GetVIParisHotelsSummaryServiceTask(Context context, OnWebServiceCallFinishedListener<List<VIParisHotelsSummaryEntity>> listener) {
		Init("Event", "GetVIParisHotelsSummary", null, "data", List.class, VIParisHotelsSummaryEntity.class, context, listener);
	}
}
