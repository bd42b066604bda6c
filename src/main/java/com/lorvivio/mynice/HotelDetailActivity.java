/*
 * Shows the details of one hotel, loaded asynchronously by a GetHotelServiceTask. The task
 * receives the hotel GUID from the launching intent and the location GUID of the current event, or
 * of the VIParis location when no event is set. When the call finishes, a cancel closes the
 * activity and a result is stored in mHotel and bound. A failed or empty result opens a dialog
 * where Yes retries the same load and No closes the activity. bindHotel fills the text views, the
 * HTML web views, the gallery or two fallback photos, and a map with venue, hotel and optional
 * user markers. It also rebuilds the options menu so that route can become enabled.
 */
package com.lorvivio.mynice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.lorvivio.mynice.adapters.GalleryAdapter;
import com.lorvivio.mynice.controls.HotelStarsView;
import com.lorvivio.mynice.controls.RatingView;
import com.lorvivio.mynice.controls.WebImageView;
import com.lorvivio.mynice.webservices.entities.HotelDetailPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetHotelServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;
import java.util.UUID;

public class HotelDetailActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener {
	
	// Attributes
	private HotelDetailPhoneEntity mHotel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Service.setBackground(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The launching intent must carry a UUID extra under the key "HotelGuid". The same value
		// is reused for every retry.
		UUID hotelGuid = (UUID)getIntent().getExtras().get("HotelGuid");
		loadHotel(hotelGuid);
	}
	
	/**
	 * hotelGuid is final because the retry button's listener captures it and calls this method
	 * again. Every failure builds a fresh dialog, so retries can repeat without limit.
	 */
	private void loadHotel(final UUID hotelGuid) {	
        // get the hotel detail for the given hotel and location
		GetHotelServiceTask serviceTask = new GetHotelServiceTask(hotelGuid, 
				Service.getEvent() != null ? Service.getEvent().LocationGuid : Service.getVIParisLocation().LocationGuid, 
				this, new OnWebServiceCallFinishedListener<HotelDetailPhoneEntity>() {
            public void OnWebServiceCallFinished(HotelDetailPhoneEntity result, boolean error, boolean cancel) {
            	// cancel this activity
            	if(cancel) {
            		finish();
            	}
            	// bind the hotel
            	else if (error == false && result != null) {                			
        			// mHotel stays null until this point. onCreateOptionsMenu relies on that to
        			// keep the route item disabled.
        			mHotel = result;
        			bindHotel();
        		}
        		else {
        			AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetailActivity.this);
        			AlertDialog alert = builder.setTitle(getString(R.string.Error))
        				.setMessage(getString(R.string.NetworkProblem))
        				.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog, int which) {
        							finish();
        						}
        					})
        					.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog, int which) {
            						loadHotel(hotelGuid);
        						}
        				}).create();
        			alert.show();
        		}
            }
        });

		serviceTask.execute();
	}
	
	private void bindHotel() {	
		setTitle(Service.getTitle(Tools.toTitleCase(mHotel.Name)));
		// Forces onCreateOptionsMenu to run again now that mHotel is set, so the route item's
		// enabled state is recomputed.
		invalidateOptionsMenu();
		
		HotelStarsView starsView = (HotelStarsView)findViewById(R.id.starsView);
		RatingView ratingView = (RatingView)findViewById(R.id.ratingView);
		TextView txtAddress = (TextView)findViewById(R.id.txtAddress);
		TextView txtDistance = (TextView)findViewById(R.id.txtDistance);
		TextView txtHowToAccessTitle = (TextView)findViewById(R.id.txtHowToAccessTitle);
		WebView wvHowToAccess = (WebView)findViewById(R.id.wvHowToAccess);
		TextView txtWalkingDistance = (TextView)findViewById(R.id.txtWalkingDistance);
		TextView txtDrivingTimeTitle = (TextView)findViewById(R.id.txtDrivingTimeTitle);
		TextView txtDrivingTime = (TextView)findViewById(R.id.txtDrivingTime);
		TextView txtMetroTimeTitle = (TextView)findViewById(R.id.txtMetroTimeTitle);
		TextView txtMetroTime = (TextView)findViewById(R.id.txtMetroTime);
		TextView txtPhone = (TextView)findViewById(R.id.txtPhone);
		TextView txtWebsite = (TextView)findViewById(R.id.txtWebsite);
		TextView txtCategory = (TextView)findViewById(R.id.txtCategory);
		WebView wvDescription = (WebView)findViewById(R.id.wvDescription);
		Gallery gallery = (Gallery)findViewById(R.id.gallery1);
		WebImageView imgPhoto1 = (WebImageView)findViewById(R.id.imgPhoto1);
		WebImageView imgPhoto2 = (WebImageView)findViewById(R.id.imgPhoto2);
		
		GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapHotel)).getMap();
		
		starsView.setStarsCount(mHotel.StarsCount);
		ratingView.setRating(mHotel.Rating);
		
		txtAddress.setText(mHotel.Address + "\n" + mHotel.City);	
	        
        // calculate distance between event location and hotel location
        float[] distance = new float[2];
        LatLng eventLocationGeoPoint = Service.getEventLocationGeoPoint();
	    // Location.distanceBetween writes the straight-line distance in metres to distance[0] and
	    // the initial bearing to distance[1]. Only distance[0] is used.
	    Location.distanceBetween(mHotel.Latitude, mHotel.Longitude, 
	    		eventLocationGeoPoint.latitude, eventLocationGeoPoint.longitude,
	            distance);
	    
	    int distanceInt = (int) distance[0];
	    // Below 1000 m the distance is shown in whole metres, for example 850 gives "850 m". From
	    // 1000 m it is shown in kilometres to one decimal, for example 2380 gives "2.4 km".
	    // String.format uses the default locale, so a French device shows "2,4 km".
	    txtDistance.setText(distanceInt < 1000 ? String.format("%d m", distanceInt) : String.format("%.1f km", distanceInt / 1000F));		
	    
	    String howToAccess;
	    // A device language of French selects HowToAccessFR. Every other language uses
	    // HowToAccess.
	    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
	        howToAccess = mHotel.HowToAccessFR;
	    else
	        howToAccess = mHotel.HowToAccess;
	    
	    // For a null or empty text, neither the title nor the web view is made visible here, so
	    // they keep whatever visibility the layout gives them.
	    if (howToAccess != null && !howToAccess.isEmpty()) {
	    	txtHowToAccessTitle.setText(getString(R.string.HowToAccess) + " " + Service.getEventLocationName() + " : ");
	    	txtHowToAccessTitle.setVisibility(View.VISIBLE);
	    	
	        // The raw access text is wrapped in a dark page with grey justified text. A null base
	        // URL is passed, so relative links have no base.
	        String htmlStr = "<html><body style='color: #B6B6B6; font-size: 10.5pt; background-color: #000;'>";
	        htmlStr += "<p align='justify'>";
	        htmlStr += howToAccess;
	        htmlStr += "</p></body></html>";
	        
	        wvHowToAccess.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	        wvHowToAccess.setVisibility(View.VISIBLE);
	    }	    
	    
	    txtWalkingDistance.setText(mHotel.IsWalkingDistance ? getString(R.string.Yes) : getString(R.string.No));
	    
	    // Zero means no timing is available. The title is made visible only for a non-zero value,
	    // and the same rule applies to MetroTiming below.
	    if (mHotel.DrivingTiming != 0) {
	        txtDrivingTime.setText(mHotel.DrivingTiming.toString() + " min.");
	        txtDrivingTimeTitle.setVisibility(View.VISIBLE);
	    }
	    
	    if (mHotel.MetroTiming != 0) {
	        txtMetroTime.setText(mHotel.MetroTiming.toString() + " min.");
	        txtMetroTimeTitle.setVisibility(View.VISIBLE);
	    }
	    
	    // TextUtils.isEmpty treats null as empty, so a missing phone or website shows blank text.
	    txtPhone.setText(!TextUtils.isEmpty(mHotel.Phone) ? mHotel.Phone : "");
	    txtWebsite.setText(!TextUtils.isEmpty(mHotel.Website) ? mHotel.Website : "");
	    
	    txtCategory.setText(mHotel.Category);    
	    
        String htmlStr = "<html><body style='color: #B6B6B6; font-size: 10.5pt; background-color: #000;'>";
        htmlStr += "<p align='justify'>";
        // Html.fromHtml returns a Spanned. Concatenating it into the string keeps only its plain
        // text, so any tags in the description do not reach the web view.
        htmlStr += Html.fromHtml(mHotel.Description);
        htmlStr += "</p></body></html>";
        
	    wvDescription.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	    wvDescription.setVisibility(View.VISIBLE);
	    
	    // The gallery is used when at least one image exists. Otherwise the hotel and room photos
	    // are downloaded into two image views.
	    if(mHotel.Images.size() > 0) {
		    DisplayMetrics metrics = new DisplayMetrics();
		    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		    wm.getDefaultDisplay().getMetrics(metrics);
		    
		    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		    // set the gallery margin left depending the screen resolution
		    int marginLeft = metrics.widthPixels > 1000 ? metrics.widthPixels - 80 : metrics.widthPixels / 3;
		    mlp.setMargins(-marginLeft, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		    gallery.setAdapter(new GalleryAdapter(this, mHotel.Images, metrics.widthPixels > 1000));
	        gallery.setVisibility(View.VISIBLE);
	        // With one image the selection is index 0. With two or more it is index 1, the second
	        // image.
	        gallery.setSelection(Math.min(1, mHotel.Images.size() - 1));
	    }
	    else {
	        // load the photo
	    	imgPhoto1.downloadImage(mHotel.HotelImageUrl);
	    	// Fallback path used when the hotel has no gallery images.
	    	imgPhoto2.downloadImage(mHotel.RoomImageUrl);
	    }
	    
	    // Display the map
	    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	    // Showing the user's location layer needs location permission granted to the app.
	    map.setMyLocationEnabled(true);
	    
	    // The venue's drawable name comes from its lower-cased name, and the first matching
	    // substring wins. For example, "Paris Nord Villepinte" gives "pin_viparis_3". A name
	    // containing both "défense" and "grande arche" gets 5, and a name with no match falls back
	    // to "pinpalais".
	    String pinPalaisString = "pin_viparis_";
	    String eventLocationNameString = Service.getEventLocationName().toLowerCase();
	    if (eventLocationNameString.contains("porte de versailles"))
	        pinPalaisString += "1";
	    else if (eventLocationNameString.contains("louvre"))
	    	pinPalaisString += "2" ;
	    else if (eventLocationNameString.contains("villepinte"))
		    pinPalaisString += "3" ;
	    else if (eventLocationNameString.contains("congrès de paris"))
	    	pinPalaisString += "4" ;
	    else if (eventLocationNameString.contains("défense"))
	    	pinPalaisString += "5" ;
	    else if (eventLocationNameString.contains("issy"))
	    	pinPalaisString += "6" ;
	    else if (eventLocationNameString.contains("bourget"))
	    	pinPalaisString += "7" ;
	    else if (eventLocationNameString.contains("champerret"))
	    	pinPalaisString += "8" ;
	    else if (eventLocationNameString.contains("congrès de versailles"))
	    	pinPalaisString += "9" ;
	    else if (eventLocationNameString.contains("grande arche"))
	    	pinPalaisString += "10";
	    else
	        pinPalaisString = "pinpalais";
	    
	    // getIdentifier looks the drawable up by name at runtime and returns 0 when no drawable of
	    // that name exists.
	    int pin_palais = getResources().getIdentifier(pinPalaisString, "drawable", getPackageName());
	    
	    map.addMarker(new MarkerOptions().position(eventLocationGeoPoint).title(Service.getEventLocationName()).icon(BitmapDescriptorFactory.fromResource(pin_palais)));
	    // Add hotel marker
	    LatLng hotelGeoPoint = mHotel.getGeoPoint();
	    // The hotel marker uses the default map icon. Only the venue marker has a custom pin.
	    map.addMarker(new MarkerOptions().position(hotelGeoPoint).title(mHotel.Name));
	    // If needed add user location marker
	    if(Service.isUserNearEventLocation()) {
	    	// A marker for the user is added only when Service reports the user is near the event
	    	// location.
	    	LatLng currentGeoPoint = Service.getCurrentGeoPoint();
	        map.addMarker(new MarkerOptions().position(currentGeoPoint).title(getString(R.string.MyPosition)));
	    }
	    
	    // Adjust the zoom
	    float zoom = 11f;
	    // The camera is centred on the hotel, not the venue, at a fixed zoom of 11.
	    map.moveCamera(CameraUpdateFactory.newLatLngZoom(hotelGeoPoint, zoom));
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map apply its default marker behaviour, which moves the camera
		// to the marker and opens its info window.
		return false;
	}
	
	/**
	 * Call, email and website are hidden. Route is enabled only when a current position is known,
	 * because route calculation starts from it, and once the hotel it leads to has loaded.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_menu, menu);
		menu.findItem(R.id.call).setVisible(false);
		menu.findItem(R.id.email).setVisible(false);
		menu.findItem(R.id.website).setVisible(false);
		menu.findItem(R.id.route).setEnabled(Service.getCurrentGeoPoint() != null && mHotel != null);
		 
		return true;
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean isAnalyzed = true;
        switch (item.getItemId())
        {
	        case R.id.call:  			
	        	// Phone
	        	Tools.callPhoneNumber(mHotel.Phone);	
	        	break;	        	
	        case R.id.route:
	        	// Route from the current location to the hotel
        		Tools.calculateRoute(Service.getCurrentGeoPoint(), mHotel.getGeoPoint());
        		break;
	        default:
	        	// Any item not handled here, such as the hidden email and website items, falls
	        	// through to the default handling, and its result is returned.
	        	isAnalyzed =  super.onOptionsItemSelected(item);
    			break;
        }
        
        return isAnalyzed;
	}
}
