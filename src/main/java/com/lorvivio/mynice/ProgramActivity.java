/*
 * Shows a day-by-day list of schedule entries, fetching them through a web service task and
 * caching them in Service as a table keyed by day. onResume calls display(true), which leads to
 * loadSchedules(false): cached data is bound at once, and only a missing cache starts a fetch. A
 * successful fetch groups entries by day and stores them, then binds again. bindSchedules fills
 * the list for mCurrentDate and turns the previous and next buttons on only when the neighbouring
 * day has entries, so the click handlers step one day at a time.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivio.mynice.adapters.SchedulesAdapter;
import com.lorvivio.mynice.webservices.entities.SchedulePhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetScheduleServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ProgramActivity extends Activity implements IRefreshActivity {

	/**
	 * Day being shown, always a midnight key of the cached table once set; null means "pick the
	 * earliest day" on the next getCurrentDate call.
	 */
	private Date mCurrentDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program);

		getButtonDay().setBackgroundResource(R.drawable.btn_unselected);

		Typeface type = Typeface.createFromAsset(getAssets(), "arial.ttf");

		// Both arrows start greyed out; bindSchedules sets their real state once data is bound.
		getButtonPrevious().setBackgroundResource(R.drawable.btn_unselected);
		getButtonPrevious().setTypeface(type);

		getButtonNext().setBackgroundResource(R.drawable.btn_unselected);
		getButtonNext().setTypeface(type);

		// Moves back one day and rebinds; the null check covers clicks before any schedules are
		// loaded.
		getButtonPrevious().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getCurrentDate() != null) {
					Calendar currentCalendar = GregorianCalendar.getInstance();
					currentCalendar.setTime(getCurrentDate());
					currentCalendar.add(Calendar.DATE, -1);

					setCurrentDate(currentCalendar.getTime());
					bindSchedules();
				}
			}
		}); 

		
		getButtonNext().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getCurrentDate() != null) {
					
					Calendar currentCalendar = GregorianCalendar.getInstance();
					currentCalendar.setTime(getCurrentDate());
					currentCalendar.add(Calendar.DATE, 1);

					setCurrentDate(currentCalendar.getTime());
					bindSchedules();
				}
			}
		});

			}

	public void onResume() {
		super.onResume();

		setTitle(getString(R.string.Program));

		display(true);
	}

	/**
	 * Shows the list when the message text is empty and the message otherwise; with reload true it
	 * also binds cached schedules or fetches them if none are cached.
	 */
	private void display(boolean reload) {

		if (getTextView().getText().equals("")) {
			getListView().setVisibility(View.VISIBLE);
			getTextView().setVisibility(View.GONE);
		} else {
			getListView().setVisibility(View.GONE);
			getTextView().setVisibility(View.VISIBLE);
		}

		if (reload) {
			loadSchedules(false);
		}
	}

	private void setMessage(String message) {

		getTextView().setText(message);

		display(false);
	}

	private Button getButtonPrevious() {
		return (Button) findViewById(R.id.btnPrevious);
	}

	private Button getButtonNext() {
		return (Button) findViewById(R.id.btnNext);
	}

	private Button getButtonDay() {
		return (Button) findViewById(R.id.btnDay);
	}

	private ListView getListView() {
		return (ListView) findViewById(R.id.lvSchedules);
	}

	private TextView getTextView() {
		return (TextView) findViewById(R.id.txtSchedules);
	}

	/**
	 * Picks the earliest day lazily by sorting the table's keys, so a null mCurrentDate resolves
	 * to the first day with entries; it stays null when the table is missing or empty.
	 */
	private Date getCurrentDate() {
		if (mCurrentDate == null && Service.getSchedules() != null) {
			ArrayList<Date> schedulesDates = new ArrayList<Date>();

			Enumeration<Date> keys = Service.getSchedules().keys();
			while (keys.hasMoreElements()) {
				schedulesDates.add(keys.nextElement());
			}

			Collections.sort(schedulesDates);

			if (schedulesDates.size() > 0) {
				mCurrentDate = schedulesDates.get(0);
			}
		}

		return mCurrentDate;
	}

	private void setCurrentDate(Date currentDate) {
		mCurrentDate = currentDate;
	}

	/**
	 * With reload false and a cache present, only rebinds; otherwise starts a network fetch whose
	 * callback handles cancel, failure and success.
	 */
	private void loadSchedules(boolean reload) {
		if (reload == false && Service.getSchedules() != null) {
			bindSchedules();
		} else {
			GetScheduleServiceTask serviceTask = new GetScheduleServiceTask(
					this,
					new OnWebServiceCallFinishedListener<List<SchedulePhoneEntity>>() {
						public void OnWebServiceCallFinished(
								List<SchedulePhoneEntity> result, boolean error,
								boolean cancel) {
							// A cancelled fetch keeps any earlier cache on screen and shows the
							// no-programs message only when nothing was ever loaded.
							if (cancel) {
								if (Service.getSchedules() == null) {
									setMessage(getString(R.string.NoPrograms));
								}
							} else {
								// Failure asks whether to retry: Yes fetches again, No falls back
								// to cached data or leaves the network message in place of the
								// list.
								if (error || result == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											ProgramActivity.this);
									builder.setTitle(getString(R.string.Error))
											.setIcon(R.drawable.dialog_alert)
											.setMessage(
													getString(R.string.NetworkProblem))
											.setNegativeButton(
													getString(R.string.No),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (Service
																	.getSchedules() != null) {
																bindSchedules();
															} else {
																setMessage(getString(R.string.NetworkProblem));
															}
														}
													})
											.setPositiveButton(
													getString(R.string.Yes),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															loadSchedules(true);
														}
													});
									AlertDialog alert = builder.create();
									alert.show();
								} else {
									// Cleared so getCurrentDate picks the earliest day of the new
									// data instead of a day that may no longer be a key.
									setCurrentDate(null);

									Hashtable<Date, ArrayList<SchedulePhoneEntity>> schedules = new Hashtable<Date, ArrayList<SchedulePhoneEntity>>();
									for (SchedulePhoneEntity schedule : result) {
										Calendar currentCalendar = GregorianCalendar
												.getInstance();
										currentCalendar
												.setTime(schedule.StartDate);
										// Keys are the start times with hour, minute, second and
										// millisecond set to zero, so all items starting on the same
										// day share one key.
										currentCalendar.set(
												Calendar.HOUR_OF_DAY, 0);
										currentCalendar.set(Calendar.MINUTE, 0);
										currentCalendar.set(Calendar.SECOND, 0);
										currentCalendar.set(Calendar.MILLISECOND, 0);
										Date currentDate = currentCalendar
												.getTime();

										if (schedules.get(currentDate) == null) {
											schedules
													.put(currentDate,
															new ArrayList<SchedulePhoneEntity>());
										}
										schedules.get(currentDate).add(schedule);
									}
		
									// Each day's entries are put in the natural order of
									// SchedulePhoneEntity.
									for (ArrayList<SchedulePhoneEntity> schedulesDay : schedules
											.values()) {
										Collections.sort(schedulesDay);
									}

									Service.setSchedules(schedules);

									// Clearing the message makes display show the list;
									// display(true) then finds the new cache and binds it.
									setMessage("");
									display(true);
								}
							}
						}
					});
			serviceTask.execute();
		}
	}

	private void bindSchedules() {
		Hashtable<Date, ArrayList<SchedulePhoneEntity>> schedules = Service
				.getSchedules();
		// An empty or missing table shows the message instead of the list.
		if (schedules == null || schedules.size() == 0) {
			setMessage(getString(R.string.NoPrograms));
		} else {
			ArrayList<SchedulePhoneEntity> schedulesDay = schedules
					.get(getCurrentDate());
			SchedulesAdapter adapter = new SchedulesAdapter(
					ProgramActivity.this, schedulesDay);
		
			getListView().setAdapter(adapter);

			// Formats the day in the default locale as the weekday name, the month name and the
			// two-digit day of month.
			getButtonDay()
					.setText(
							String.format(Locale.getDefault(), "%tA, %tB %td",
									getCurrentDate(), getCurrentDate(),
									getCurrentDate()));


			// Both neighbours are found with one calendar: for a key at midnight of day D, adding
			// 1 gives D+1, then adding -2 gives D-1, both still at midnight so they can match keys
			// exactly.
			Calendar currentCalendar = GregorianCalendar.getInstance();
			currentCalendar.setTime(getCurrentDate());
			currentCalendar.add(Calendar.DATE, 1);
			Date nextDay = currentCalendar.getTime();
			currentCalendar.add(Calendar.DATE, -2);
			Date previousDay = currentCalendar.getTime();


			// A day with no entries disables the arrow, so navigation stops at the first gap in
			// the days rather than skipping over it.
			if (Service.getSchedules().containsKey(previousDay)) {

				getButtonPrevious().setBackgroundResource(R.drawable.btn_selected);
				getButtonPrevious().setEnabled(true);
				
			} else {
				getButtonPrevious().setBackgroundResource(R.drawable.btn_unselected); 
				getButtonPrevious().setEnabled(false);
			}

			if (Service.getSchedules().containsKey(nextDay)) {
				getButtonNext().setBackgroundResource(R.drawable.btn_selected);
				getButtonNext().setEnabled(true);

			} else {
				getButtonNext().setBackgroundResource(R.drawable.btn_unselected);
				getButtonNext().setEnabled(false);

			}

		}
	}

	/**
	 * Always fetches from the network, ignoring any cache.
	 */
	public void reload() {
		loadSchedules(true);
	}
}
