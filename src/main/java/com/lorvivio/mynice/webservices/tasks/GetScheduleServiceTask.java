/*
 * Fetches the program from the Event service as a list of SchedulePhoneEntity entries, with no
 * parameters.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.SchedulePhoneEntity;

import java.util.List;

public class GetScheduleServiceTask extends ServiceTask<Void, List<SchedulePhoneEntity>> {
	
	
	public GetScheduleServiceTask(Context context, OnWebServiceCallFinishedListener<List<SchedulePhoneEntity>> listener) {
        Init("Event", "GetSchedule", null, "program", List.class, SchedulePhoneEntity.class, context, listener);
	}
}
