/*
 * Lets the user change the current reservation's dates, room and guests, then sends the change to
 * a web service. onCreate takes the reservation from Service and starts loadData. Its asynchronous
 * result holds the allowed date ranges, rooms and genders; it is kept in mInformation before
 * bindReservation looks up the widgets and fills the form. Choosing a room runs ManageGuest, which
 * shows or hides the second-guest fields and reassigns room. The update button later reads room,
 * the genders and the form fields to build the update request. Both web calls close the activity
 * on cancel and offer a retry dialog on error.
 */
package com.lorvivio.mynice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorvivio.mynice.webservices.entities.GenderPhoneEntity;
import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.RoomPhoneEntity;
import com.lorvivio.mynice.webservices.entities.UpdateReservationInformationPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetUpdateReservationInformationServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.mynice.webservices.tasks.UpdateReservationServiceTask;
import com.lorvivio.myparis.R;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

public class ReservationUpdateActivity extends Activity{
	
	private ReservationHotelPhoneEntity mReservation;
	private LinearLayout mainLayout;
	private DatePicker dpArrivalDatePicker;
	private DatePicker dpDepartureDatePicker;
    private Spinner spRooms;
    private Spinner spMainGuestGender;
    private EditText txtMainGuestLastname;
    private EditText txtMainGuestFirstname;
    private LinearLayout layoutOtherGuest;
    private LinearLayout layoutOtherGuestName;
    private Spinner spOtherGuestGender;
    private EditText txtOtherGuestLastname;
    private EditText txtOtherGuestFirstname;
    /**
     * Set only by a successful loadData call. bindReservation, ManageGuest, BindGenders and
     * btUpdate_Click all read its lists, and the spinner positions depend on their sorted order.
     */
    private UpdateReservationInformationPhoneEntity mInformation;
    /**
     * Starts as the room matching the reservation's category and type, then is replaced by the
     * spinner's current room each time ManageGuest runs; btUpdate_Click sends its Guid.
     */
    private RoomPhoneEntity room;
    /**
     * Both gender fields are filled by BindGenders from the recorded genders, then overwritten
     * from the spinners in btUpdate_Click.
     */
    private GenderPhoneEntity mainGuestGender;
    private GenderPhoneEntity otherGuestGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Service.setBackground(this);
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.reservation_update);
		mReservation = Service.getCurrentReservation();
		setTitle( Service.getTitle
				(Tools.toTitleCase(mReservation.HotelName)));

		Button btUpdate = (Button)findViewById(R.id.btUpdate);
		btUpdate.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	btUpdate_Click();
	           }
	        });
		
		// The form is filled only after the web call returns, so onCreate itself never reads
		// mInformation.
		loadData();
	}
	
	/**
	 * Starts an asynchronous fetch keyed by the reservation's event hotel and visitor GUIDs.
	 * Cancel closes the activity, and an error or null result shows a Yes/No dialog whose Yes
	 * calls loadData again with a fresh task. Only a non-null result is stored and bound.
	 */
	private void loadData() {
		GetUpdateReservationInformationServiceTask serviceTask 
			= new GetUpdateReservationInformationServiceTask
			(mReservation.EventHotelGuid, mReservation.EventVisitorGuid,
			this, new OnWebServiceCallFinishedListener<UpdateReservationInformationPhoneEntity>() {
			@Override
			public void OnWebServiceCallFinished(UpdateReservationInformationPhoneEntity result,
					boolean error, boolean cancel) {
				if (cancel) {
					finish();
				} else if (error || result == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReservationUpdateActivity.this);
					builder.setTitle(getString(R.string.Error))
						   .setMessage(getString(R.string.NetworkProblem))
						   .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   finish();
						   }
					   })
					   .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   loadData();
						   }
					   });
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					mInformation = result;
					bindReservation();
				}
			}
		});
		serviceTask.execute();
	}

	/**
	 * Must run after mInformation is set, since every range and list below comes from it.
	 */
	@SuppressLint("DefaultLocale")
	private void bindReservation(){
		
		mainLayout = (LinearLayout) this.findViewById(R.id.mainLayout);
		dpArrivalDatePicker = (DatePicker)findViewById(R.id.dpArrivalDate);
		dpDepartureDatePicker = (DatePicker)findViewById(R.id.dpDepartureDate);
		spRooms = (Spinner)findViewById(R.id.spRooms);
		spMainGuestGender = (Spinner)findViewById(R.id.spMainGuestGender);
		txtMainGuestLastname = (EditText)findViewById(R.id.txtMainGuestLastname);
		txtMainGuestFirstname = (EditText)findViewById(R.id.txtMainGuestFirstname);
		
		// We set arrival date
		dpArrivalDatePicker.setMinDate(mInformation.ArrivalStartDate.getTime());
		// The allowed range comes from the service, while the starting value is the reservation's
		// current arrival date. Calendar.MONTH is zero-based, the same as DatePicker.init expects,
		// so no offset is applied.
		dpArrivalDatePicker.setMaxDate(mInformation.ArrivalEndDate.getTime());
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(mReservation.ArrivalDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		dpArrivalDatePicker.init(year, month, day, null);
		
		// We set departure date
		dpDepartureDatePicker.setMinDate(mInformation.DepartureStartDate.getTime());
		dpDepartureDatePicker.setMaxDate(mInformation.DepartureEndDate.getTime());
		// The same calendar object is reused for departure; setTime replaces its earlier value
		// entirely.
		calendar.setTime(mReservation.DepartureDate);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		dpDepartureDatePicker.init(year, month, day, null);
		
		// We set the list of rooms
		Collections.sort(mInformation.RoomsEntities);
		// Sorting before the names are listed keeps spinner position i equal to RoomsEntities
		// index i, which ManageGuest relies on.
		List<String> roomsList = new ArrayList<String>();
	    for (int i=0; i<mInformation.RoomsEntities.size(); i++) {
	    	roomsList.add(mInformation.RoomsEntities.get(i).Name);
	    	// Names are compared with spaces removed and case ignored against category plus type,
	    	// so a room named "Suite A" matches category "Suite" and type "A". With several
	    	// matches the last one wins.
	    	if (mInformation.RoomsEntities.get(i).Name.replace(" ", "").equalsIgnoreCase(mReservation.RoomCategory + mReservation.RoomType)) {
	    		room = mInformation.RoomsEntities.get(i);
	    	}
	    }
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, roomsList);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spRooms.setAdapter(adapter);
	    spRooms.setSelection(mInformation.RoomsEntities.indexOf(room));
	    // Each reported selection reruns ManageGuest, which recomputes room from the chosen
	    // position.
	    spRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, 
	            View view, int position, long id) {
	        	ManageGuest();
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	    
	    // We set up main guest informations
	    BindGenders(spMainGuestGender, mReservation.MainGuest != null, false);
		// BindGenders has just set mainGuestGender from the main guest's recorded gender, so its
		// index in the sorted list is the spinner position to select.
		if (mReservation.MainGuest != null) {
			spMainGuestGender.setSelection(mInformation.GendersEntities.indexOf(mainGuestGender));
		}
		// With no main guest, the prebooking string fills both names; btUpdate_Click treats a last
		// name still equal to that string as a prebooking.
		txtMainGuestLastname.setText((mReservation.MainGuest != null ? mReservation.MainGuest.Person.Lastname : getString(R.string.prebooking)));
		txtMainGuestFirstname.setText((mReservation.MainGuest != null ? mReservation.MainGuest.Person.Firstname : getString(R.string.prebooking)));
		// The main layout is made visible only once every field is bound.
		mainLayout.setVisibility(View.VISIBLE);
		
	}
	
    /**
     * Looks up the second-guest views and decides from the selected room and the reservation's
     * extra persons whether to show them.
     */
    private void ManageGuest()
    {
    	layoutOtherGuest = (LinearLayout)findViewById(R.id.layoutOtherGuest);
    	layoutOtherGuestName = (LinearLayout)findViewById(R.id.layoutOtherGuestName);
    	
    	spOtherGuestGender = (Spinner)findViewById(R.id.spOtherGuestGender);
    	txtOtherGuestLastname = (EditText)findViewById(R.id.txtOtherGuestLastname);
    	txtOtherGuestFirstname = (EditText)findViewById(R.id.txtOtherGuestFirstname);
    	
    	// We enable others guest informations
    	room = (spRooms.getSelectedItemPosition() != Spinner.INVALID_POSITION ? mInformation.RoomsEntities.get(spRooms.getSelectedItemPosition()) : null);
		// The section is hidden only when there are no extra persons and the room is neither
		// double nor twin. For example, an empty Persons list with a twin room still shows it,
		// with blank names.
		if (mReservation.Persons.size() <= 0 
				&& !(room != null && (room.IsDouble || room.IsTwin))) {
				layoutOtherGuest.setVisibility(View.GONE);
				layoutOtherGuestName.setVisibility(View.GONE);
		} else {
			BindGenders(spOtherGuestGender, false, true);
			// Only the first extra person is shown, using the gender BindGenders matched for that
			// person by name.
			if (mReservation.Persons.size() > 0) {
				spOtherGuestGender.setSelection(mInformation.GendersEntities.indexOf(otherGuestGender));
				txtOtherGuestLastname.setText(mReservation.Persons.get(0).Person.Lastname);
				txtOtherGuestFirstname.setText(mReservation.Persons.get(0).Person.Firstname);
			}
			layoutOtherGuest.setVisibility(View.VISIBLE);
			layoutOtherGuestName.setVisibility(View.VISIBLE);
		}
    }
	
	/**
	 * Sorts the gender list and fills the spinner with names in that order. Depending on the
	 * flags, it also records which gender matches the main guest's or the first extra person's
	 * gender by case-insensitive name. mainGuest must be true only when MainGuest is non-null,
	 * since that branch reads it.
	 */
	private void BindGenders(Spinner spinner, boolean mainGuest, boolean otherGuest)
	{
		Collections.sort(mInformation.GendersEntities);
		List<String> gendersList = new ArrayList<String>();
		for (int i=0; i<mInformation.GendersEntities.size(); i++) {
			gendersList.add(mInformation.GendersEntities.get(i).Name);
			if (mainGuest && mInformation.GendersEntities.get(i).Name.equalsIgnoreCase(mReservation.MainGuest.Person.Gender)) {
				mainGuestGender = mInformation.GendersEntities.get(i);
			}
			if (otherGuest && mReservation.Persons.size() > 0 && mInformation.GendersEntities.get(i).Name.equalsIgnoreCase(mReservation.Persons.get(0).Person.Gender)) {
				otherGuestGender = mInformation.GendersEntities.get(i);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gendersList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Builds the update request from the current form and sends it. The retry button calls this
	 * method again, so the pickers and fields are reread on each attempt.
	 */
	@SuppressLint("SimpleDateFormat")
	private void btUpdate_Click()
	{
		// java.sql.Date's deprecated constructor counts years from 1900 and months from zero;
		// DatePicker's month is already zero-based, so only the year is offset.
		Date arrivalDate = new Date(dpArrivalDatePicker.getYear()-1900, dpArrivalDatePicker.getMonth(), dpArrivalDatePicker.getDayOfMonth());
		Date departureDate = new Date(dpDepartureDatePicker.getYear()-1900, dpDepartureDatePicker.getMonth(), dpDepartureDatePicker.getDayOfMonth());
		boolean isPrebooking = txtMainGuestLastname.getText().toString().equals(getString(R.string.prebooking));
		
		// Find Other Guest Gender
		if (mReservation.Persons.size() > 0 || room.IsDouble || room.IsTwin)
		{
			// Runs only when the second-guest section can be shown. The spinner's text is matched
			// by name, and if nothing matches, otherGuestGender keeps any earlier value.
			for (int i=0; i<mInformation.GendersEntities.size(); i++) 
			{
				if (mInformation.GendersEntities.get(i).Name.equalsIgnoreCase(String.valueOf(spOtherGuestGender.getSelectedItem())))
				{
					otherGuestGender = mInformation.GendersEntities.get(i);
					break;
				}
			}
		}
		
		// Find Main Guest Gender: the spinner's positions are the list's indices
		mainGuestGender = mInformation.GendersEntities.get(spMainGuestGender.getSelectedItemPosition());
		
		// Both dates are sent as text with two-digit day and month and a four-digit year,
		// separated by slashes.
		DateFormat dfm = new SimpleDateFormat("dd/MM/yyyy");
		// The main guest's gender and names are taken from the form. For a prebooking, a random
		// UUID and empty names are sent. A random UUID is also sent when no other-guest gender was
		// found.
		UpdateReservationServiceTask serviceTask 
		= new UpdateReservationServiceTask(mReservation.Guid, 
				(!isPrebooking ? mainGuestGender.Guid : UUID.randomUUID()),
				(!isPrebooking ? txtMainGuestLastname.getText().toString() : ""),
				(!isPrebooking ? txtMainGuestFirstname.getText().toString() : ""),
				(otherGuestGender != null ? otherGuestGender.Guid : UUID.randomUUID()),
				txtOtherGuestLastname.getText().toString(),
				txtOtherGuestFirstname.getText().toString(),
				dfm.format(arrivalDate),				
				dfm.format(departureDate),
				room.Guid,
				this, new OnWebServiceCallFinishedListener<ReservationHotelPhoneEntity>() {

					// On success, OK stores the returned reservation in Service and opens
					// ReservationDetailActivity. This activity does not call finish, so it stays
					// on the back stack below the detail screen.
					@Override
					public void OnWebServiceCallFinished(ReservationHotelPhoneEntity result,
							boolean error, boolean cancel) 
					{
						if (cancel) {
							finish();
						} else if (error || result == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ReservationUpdateActivity.this);
							builder.setTitle(getString(R.string.Error))
								   .setMessage(getString(R.string.NetworkProblem))
								   .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   finish();
								   }
							   })
							   .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   btUpdate_Click();
								   }
							   });
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ReservationUpdateActivity.this);
							builder.setTitle("Info")
								   .setMessage(getString(R.string.UpdateSuccess))
								   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   Intent intent = new Intent(ReservationUpdateActivity.this, ReservationDetailActivity.class);
									   Service.setCurrentReservation(result);
									   startActivity(intent);
								   }
							   });
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
		});
		serviceTask.execute();
		
	}
}
