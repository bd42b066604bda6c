/*
 * Shows the live events as a list and, when one is tapped, stores it as the current event, fetches
 * its schedules, groups them by day and opens ManageAndroid. The event list comes from the copy
 * cached in Service, or from GetEventsServiceTask when nothing is cached or a reload is forced.
 * bind() copies that cached list into mEvents, and click positions index mEvents, so a row and its
 * entity come from the same list. reload(), from IRefreshActivity, always fetches again.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivio.mynice.adapters.EventsAdapter;
import com.lorvivio.mynice.webservices.entities.EventEntity;
import com.lorvivio.mynice.webservices.entities.SchedulePhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetEventsServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetScheduleServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

public class EventsActivity extends Activity implements IRefreshActivity {
	/**
	 * Set only in bind(), just before the adapter is built from it, so position n in the list view
	 * is element n here.
	 */
	List<EventEntity> mEvents ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		
		getEventsListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The session is reset before the tapped event is stored and before its
						// schedules are requested.
						Service.ResetSession();
						Service.setEvent(mEvents.get(position));
						
						loadSchedulesAndNavigate();
					}
				});

		setTitle();
		loadEvents(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before ManageAndroid is started, so one set flag leads to one
		// redirect on resume.
		if (Service.getHasOpenPdf() && Service.getEvent() != null)
        {
			Service.setHasOpenPdf(false);
			
			Intent intent = new Intent(EventsActivity.this, ManageAndroid.class);											
			startActivity(intent);
        }
	}

	private ListView getEventsListView() {
		return (ListView) findViewById(R.id.lvEvents);
	}

	private TextView getEventsTextView() {
		return (TextView) findViewById(R.id.txtEvents);
	}

	private void setTitle() {
		this.setTitle("Live Events");
	}

	private void setEventsMessage(String message) {
		getEventsTextView().setText(message);
	}

	private void loadEvents(boolean reload) {
		// With reload false, any cached list is bound at once; with reload true the fetch runs
		// even when a list is cached.
		if (!reload && Service.getEvents() != null)
			bind();
		else {
			GetEventsServiceTask eventServiceTask = new GetEventsServiceTask(
					this, new OnWebServiceCallFinishedListener<List<EventEntity>>() {

						@Override
						public void OnWebServiceCallFinished(
								List<EventEntity> result, boolean error,
								boolean cancel) {
							// A cancelled fetch shows the no-events text only when nothing is
							// cached; otherwise the list on screen stays as it was.
							if (cancel) {
								if (Service.getEvents() == null)
									setEventsMessage(getString(R.string.NoEvents));
							} else if (error || result == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										EventsActivity.this);
								builder.setTitle(getString(R.string.Error))
										.setMessage(getString(R.string.NetworkProblem))
										.setNegativeButton(getString(R.string.No),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Declining the retry closes this screen.
														finish();
													}
												})
										.setPositiveButton(getString(R.string.Yes),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The retry passes false, so after a failed forced
														// reload it binds the list still cached instead of
														// fetching again.
														loadEvents(false);
													}

												});
								AlertDialog alert = builder.create();
								alert.show();
								
				            }
							else {
								// The result goes into Service first because bind() reads the list
								// from Service, not from this callback.
								Service.setEvents(result);
								bind();
							}
						}
					});
			eventServiceTask.execute();
		}
	}

	private void bind() {
		mEvents = Service.getEvents();
		// A null list changes nothing; an empty list shows the no-events text and sets no adapter.
		if (mEvents != null) {
			if (mEvents.size() == 0)
				setEventsMessage(getString(R.string.NoEvents));
			else {
				EventsAdapter adapter = new EventsAdapter(this, mEvents);
				getEventsListView().setAdapter(adapter);
			}
		}
	}
	
	private void loadSchedulesAndNavigate() {
		GetScheduleServiceTask serviceTask = new GetScheduleServiceTask(this, 
				new OnWebServiceCallFinishedListener<List<SchedulePhoneEntity>>() {
	
					@Override
					public void OnWebServiceCallFinished(
							List<SchedulePhoneEntity> result, boolean error,
							boolean cancel) {
						// On error, a null result or a cancel, nothing happens: no message is
						// shown and the user stays on the list.
						if (!error && result != null) {
							Hashtable<Date, ArrayList<SchedulePhoneEntity>> schedules 
								= new Hashtable<Date, ArrayList<SchedulePhoneEntity>>();

							// We try to select specifically the days here, instead of received date
							for (SchedulePhoneEntity schedule : result) {
								// Each key is a StartDate with hour, minute, second and millisecond
								// set to zero in the device time zone.
								Calendar currentCalendar = GregorianCalendar.getInstance();
								currentCalendar.setTime(schedule.StartDate);
								currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
				                currentCalendar.set(Calendar.MINUTE, 0);
				                currentCalendar.set(Calendar.SECOND, 0);
				                currentCalendar.set(Calendar.MILLISECOND, 0);
				                
				                // Example: schedules starting at 09:00 and at 14:30 on the same
				                // local day both give that day's midnight, so they share one key.
				                Date currentDate = currentCalendar.getTime();
				                // Hashtable matches Date keys by their millisecond value, so every
				                // schedule of one local day finds the same list.
				                if (schedules.get(currentDate) == null)
									schedules.put(currentDate, new ArrayList<SchedulePhoneEntity>());
				                schedules.get(currentDate).add(schedule);
							}

							// Each day's list is sorted by the schedule entity's own ordering; the
							// Hashtable itself keeps its day keys in no set order.
							for (ArrayList<SchedulePhoneEntity> schedulesDay : schedules.values())
								Collections.sort(schedulesDay);

							// The grouped schedules are stored before ManageAndroid starts.
							Service.setSchedules(schedules);
							
							Intent intent = new Intent(EventsActivity.this, ManageAndroid.class);											
							startActivity(intent);	
						}
					}
				});
		serviceTask.execute();
	}

	@Override
	public void reload() {
		loadEvents(true);
	}
}
