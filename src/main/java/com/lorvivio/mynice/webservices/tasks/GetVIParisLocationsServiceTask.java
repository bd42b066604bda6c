/*
 * Fetches all locations from the Event service as a list of VIParisLocationEntity, with no
 * parameters.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.VIParisLocationEntity;

import java.util.List;

public class GetVIParisLocationsServiceTask extends ServiceTask<Void, List<VIParisLocationEntity>> {
	
	
	public GetVIParisLocationsServiceTask(Context context, OnWebServiceCallFinishedListener<List<VIParisLocationEntity>> listener) {
        Init("Event", "GetVIParisLocations", null, "data", List.class, VIParisLocationEntity.class, context, listener);
	}
}
