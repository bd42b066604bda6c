/*
 * Shows the event venue, the user's position when nearby, and hotels as map markers. loadHotels
 * fetches the hotels into Service.getHotels, then bindHotels filters them by mCategory, sorts them
 * and redraws every marker. filter lets the user pick a category and runs bindHotels again on the
 * cached list without a new request. Tapping a marker's info window opens HotelDetailActivity for
 * each hotel whose name matches the marker title.
 */
package com.lorvivio.mynice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetHotelsServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapsActivity extends FragmentActivity implements IFilterActivity
{
	private GoogleMap mMap;
	/**
	 * Null means no category filter, so every cached hotel is shown.
	 */
	private String mCategory;
	/**
	 * Hotels currently drawn; the info-window listener also reads this list to map a marker title
	 * back to a hotel.
	 */
	List<HotelPhoneEntity> mHotels;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map);
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		loadHotels();
	}
	
	private void loadHotels() {
		GetHotelsServiceTask serviceTask = new GetHotelsServiceTask(this, false, Service.getEvent() != null, new OnWebServiceCallFinishedListener<List<HotelPhoneEntity>>() {

			@Override
			public void OnWebServiceCallFinished(List<HotelPhoneEntity> result,
					boolean error, boolean cancel) {
				// The activity closes on cancel only when no hotels are cached. With a cached
				// list, a cancelled call falls through to the branches below.
				if(cancel && Service.getHotels() == null) {
					MapsActivity.this.finish();
				}
				else if(!error && result != null){
					Service.setHotels(result);
					bindHotels();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
			        builder.setTitle(getString(R.string.Error))
			               .setMessage(getString(R.string.NetworkProblem))
			               .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			            	    MapsActivity.this.finish();
			                   }
			               })
			              .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
			            	  public void onClick(DialogInterface dialog, int id) {
			            		  loadHotels();
			                  }
			              });
			        AlertDialog alert = builder.create();
			        alert.show();
				}
			}
        });
        serviceTask.execute();
	}
	
	private void bindHotels() {
		mHotels = new ArrayList<HotelPhoneEntity>();
        if (mCategory != null) {
        	for (HotelPhoneEntity hotel : Service.getHotels()) {
				if(hotel.Category.equals(mCategory)) {
					mHotels.add(hotel);
				}
			}            	
        }
        else {
        	// With no filter, mHotels is the same list object as Service.getHotels, so the sort
        	// below reorders the shared list in place.
        	mHotels = Service.getHotels();
        }
        Collections.sort(mHotels);

        // The listener is replaced on every bind. Its loop does not stop at the first match, so
        // several hotels with the same name (ignoring case) each open a detail screen.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
              @Override
              public void onInfoWindowClick(Marker marker) {
            	  for(int i=0; i< mHotels.size();i++ )
                  {
                	  if(mHotels.get(i).Name.equalsIgnoreCase(marker.getTitle())) 
                	  {
                		  HotelPhoneEntity hotel = mHotels.get(i);
                          Intent intent = new Intent(MapsActivity.this, HotelDetailActivity.class);
                          intent.putExtra("HotelGuid", hotel.Guid);
                          MapsActivity.this.startActivity(intent);
                	  }
                  }
              }
            }); 
        
        // Removes the previous markers so a new filter redraws from scratch.
        mMap.clear();
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setMyLocationEnabled(true);
        LatLng eventLocationGeoPoint = Service.getEventLocationGeoPoint();
        
        // The lower-cased venue name is matched in order and the first hit appends a number; for
        // example, a name containing "louvre" gives "pin_viparis_2". Order matters, since "porte
        // de versailles" is tested before "congrès de versailles". A name with no match uses
        // "pinpalais".
        String pinPalaisString = "pin_viparis_";
    	String eventLocationNameString = Service.getEventLocationName().toLowerCase();
    	if(eventLocationNameString.contains("porte de versailles")) {
    		pinPalaisString += "1";
    		}
    	else if(eventLocationNameString.contains("louvre")) {
    		pinPalaisString += "2";
    	}
    	else if(eventLocationNameString.contains("villepinte")) {
    		pinPalaisString += "3";
    	}
    	else if(eventLocationNameString.contains("congrès de paris")) {
    		pinPalaisString += "4";
    	}
    	else if(eventLocationNameString.contains("défense")) {
    		pinPalaisString += "5";
    	}
    	else if(eventLocationNameString.contains("issy")) {
    		pinPalaisString += "6";
    	}
    	else if(eventLocationNameString.contains("bourget")) {
    		pinPalaisString += "7";
    	}
    	else if(eventLocationNameString.contains("champerret")) {
    		pinPalaisString += "8";
    	}
    	else if(eventLocationNameString.contains("congrès de versailles")) {
    		pinPalaisString += "9";
    	}
    	else if(eventLocationNameString.contains("grande arche")) {
    		pinPalaisString += "10";
    	}
    	else {
    		pinPalaisString = "pinpalais";
    	}
    	// getIdentifier returns 0 when no drawable has that name.
    	int pin_palais =  getResources().getIdentifier(pinPalaisString, "drawable", getPackageName());
        
        mMap.addMarker(new MarkerOptions()
        .position(eventLocationGeoPoint)
        .title(Service.getEventLocationName())
        .icon(BitmapDescriptorFactory.fromResource(pin_palais)));
        
        // The user's own marker is added only when Service reports them near the venue.
        if(Service.isUserNearEventLocation()) {
    		LatLng currentGeoPoint = Service.getCurrentGeoPoint();
    		mMap.addMarker(new MarkerOptions().position(currentGeoPoint).title(getString(R.string.MyPosition)));
    	}
        
        for (int i = 0; i < mHotels.size(); i++) {
        	HotelPhoneEntity hotel = mHotels.get(i);
        	LatLng hotelGeoPoint = hotel.getGeoPoint();
        	// Each hotel marker shows its category as the snippet under the name.
        	mMap.addMarker(new MarkerOptions().position(hotelGeoPoint).title(hotel.Name).snippet(hotel.Category));
		}
        
        // The camera is centred on the venue at zoom 11 whatever the hotels' positions, so distant
        // hotels may be off screen.
        float zoom = 11f;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocationGeoPoint, zoom));

	}
	
	@Override
	public void filter() {
		 // No dialog appears when Service has no hotel categories.
		 if(Service.getHotelCategories() != null) {
	         // prepare dialog box
	         AlertDialog.Builder builder = new AlertDialog.Builder(this);
	         builder.setItems(Service.getHotelCategories(), new DialogInterface.OnClickListener() {
	  			
	  			 @Override
	  			 public void onClick(DialogInterface dialog, int which) {
	  				// which indexes the same array the dialog lists.
	  				mCategory = (String) Service.getHotelCategories()[which];
	  				// When the picked entry is the same object as the default category, the filter
	  				// is cleared so every hotel is shown.
	  				if(mCategory == Service.getDefaultHotelCategory()) {
	  					mCategory = null;
	  				}
	  				bindHotels();
	  			 }
	  		 }).setTitle(getString(R.string.SelectHotelCategory))
	  		 .setNegativeButton(getString(R.string.Cancel), null);
	          
	         // display dialog box
	         AlertDialog alert = builder.create();
	         alert.show();
		 }
		
	}
}
