/*
 * Shows the reservation stored in Service as current, locked to portrait, and opens the update
 * screen from its edit button. The current reservation is read once in onCreate and must be
 * non-null, since bindReservation reads its fields directly.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.myparis.R;

public class ReservationDetailActivity extends Activity {
	private ReservationHotelPhoneEntity mReservation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Service.setBackground(this);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reservation_detail);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		findViewById(R.id.btEdit).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						btnEditClick();						
					}
				});	
		
		mReservation = Service.getCurrentReservation();
		
		bindReservation();
	}

	private void btnEditClick() {
		Intent intent = new Intent(this, ReservationUpdateActivity.class);
		startActivity(intent);
	}

	private void bindReservation() {
		// The hotel name is title-cased before Service builds the window title.
		setTitle(Service.getTitle(Tools.toTitleCase(mReservation.HotelName)));

		TextView txtCode = (TextView)findViewById(R.id.txtCode);
		TextView txtPeriod = (TextView)findViewById(R.id.txtPeriod);
		TextView txtRoom = (TextView)findViewById(R.id.txtRoom);
		TextView txtTotalDue = (TextView)findViewById(R.id.txtTotalDue);
		TextView txtDeposit = (TextView)findViewById(R.id.txtDeposit);
		TextView txtGuests = (TextView)findViewById(R.id.txtGuests);
		txtCode.setText(mReservation.ReservationCode);
		txtPeriod.setText(mReservation.getPeriod());
		// Category and type are joined by one space, so a category "Deluxe" and a type "Double"
		// show as "Deluxe Double".
		txtRoom.setText(mReservation.RoomCategory + " " + mReservation.RoomType);
		txtGuests.setText(mReservation.getGuestsInfo());
		txtTotalDue.setText(mReservation.TotalDue);
		txtDeposit.setText(mReservation.Deposit);
		// The edit button is hidden while a modification is pending, so no second change can be
		// started from this screen.
		findViewById(R.id.btEdit).setVisibility(mReservation.HasModificationPending ? View.GONE : View.VISIBLE);
	}	
}
