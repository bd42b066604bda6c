/*
 * Shows one restaurant's details, fetched from a web service by the id passed in the launching
 * intent. onCreate starts loadRestaurant, and only a successful result sets mRestaurant and calls
 * bindRestaurant. bindRestaurant sets the layout and fills it, so the screen has no content view
 * until then. The options menu reads mRestaurant to enable call, email, website and route actions,
 * which onOptionsItemSelected hands to Tools.
 */
package com.lorvivio.mynice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.lorvivio.mynice.controls.WebImageView;
import com.lorvivio.mynice.webservices.entities.RestaurantDetailPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetRestaurantDetailServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;
import com.google.android.maps.MapActivity;

/**
 * Extends the maps library's MapActivity, which requires isRouteDisplayed to be implemented.
 */
public class RestaurantDetailActivity extends MapActivity {

	private RestaurantDetailPhoneEntity mRestaurant;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Service.setBackground(this);
        super.onCreate(savedInstanceState);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The launching intent must carry extras; if the bundle has no RestaurantId key, getInt
        // returns 0.
        final int restaurantId = this.getIntent().getExtras().getInt("RestaurantId");
        loadRestaurant(restaurantId);
		
	}
	
	/**
	 * restaurantId is final so the retry handler can call loadRestaurant again with the same id.
	 * Cancel closes the screen, and an error offers Yes to retry or No to close.
	 */
	private void loadRestaurant(final int restaurantId) {
		GetRestaurantDetailServiceTask serviceTask 
			= new GetRestaurantDetailServiceTask
			(restaurantId, this, new OnWebServiceCallFinishedListener<RestaurantDetailPhoneEntity>() {
			@Override
			public void OnWebServiceCallFinished(RestaurantDetailPhoneEntity result,
					boolean error, boolean cancel) {
				if (cancel) {
					finish();
				} else if (error || result == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RestaurantDetailActivity.this);
					builder.setTitle("Error")
						   .setMessage("Network problem. Retry ?")
						   .setNegativeButton("No", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   finish();
						   }
					   })
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   loadRestaurant(restaurantId);
						   }
					   });
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					mRestaurant = result;
					bindRestaurant();
				}
			}
		});
		serviceTask.execute();
	}
	
	private void bindRestaurant() {
		
		setTitle(Service.getTitle(mRestaurant.Name));
		// The layout is set here rather than in onCreate, so the views looked up below exist only
		// after a successful load.
		setContentView(R.layout.restaurant_detail);
		
		TextView txtAddress = (TextView)findViewById(R.id.txtAddress);
		TextView txtSpecialities = (TextView)findViewById(R.id.txtSpecialities);
		TextView txtMenuPrice = (TextView)findViewById(R.id.txtMenuPrice);
		TextView txtIndoorCapacity = (TextView)findViewById(R.id.txtIndoorCapacity);
		TextView txtOutdoorCapacity = (TextView)findViewById(R.id.txtOutdoorCapacity);
		TextView txtDescription = (TextView)findViewById(R.id.txtDescription);
		TextView txtNotes = (TextView)findViewById(R.id.txtNotes);		
		WebImageView imgPhoto1 = (WebImageView)findViewById(R.id.imgPhoto1);
		WebImageView imgPhoto2 = (WebImageView)findViewById(R.id.imgPhoto2);
		
		txtAddress.setText(mRestaurant.Address + "\n" + mRestaurant.City);
		txtSpecialities.setText(mRestaurant.getSpecialities());
		// Formatted in the default locale with two decimals, so a price of 12.5 shows as 12.50 €,
		// with a comma as separator in locales that use one.
		txtMenuPrice.setText(String.format("%.2f €", mRestaurant.MenuPrice));
		txtIndoorCapacity.setText(String.valueOf(mRestaurant.IndoorCapacity));
		txtOutdoorCapacity.setText(String.valueOf(mRestaurant.OutdoorCapacity));
		txtDescription.setText(mRestaurant.IndoorDescription);
		txtNotes.setText(mRestaurant.OpeningHours);
		imgPhoto1.downloadImage(mRestaurant.IndoorImageUrl);
		imgPhoto2.downloadImage(mRestaurant.OutdoorImageUrl);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// Tells the maps library that no route is drawn on this screen.
		return false;
	}
	
	/**
	 * Reads mRestaurant, so the menu is built only once the detail has loaded. Contact items are
	 * enabled only for non-blank values, and route only when the user is near the event location.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Returning false before the detail has loaded means no menu is shown.
	    if (mRestaurant == null) return false;
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.detail_menu, menu);
	    menu.findItem(R.id.call).setEnabled((mRestaurant.Phone != null && !mRestaurant.Phone.trim().isEmpty()));
	    menu.findItem(R.id.email).setEnabled((mRestaurant.Email != null && !mRestaurant.Email.trim().isEmpty()));
	    menu.findItem(R.id.website).setEnabled((mRestaurant.Website != null && !mRestaurant.Website.trim().isEmpty()));
	    menu.findItem(R.id.route).setEnabled(Service.isUserNearEventLocation());
	    return true;
	}
	
	/**
	 * Each case reads mRestaurant, which is set whenever the menu is shown because
	 * onCreateOptionsMenu returns false until then. Disabled items cannot be chosen, so blank
	 * contact values are not passed on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.call:
	            Tools.callPhoneNumber(mRestaurant.Phone);
	            return true;
	        case R.id.email:
	        	Tools.sendEmail(mRestaurant.Email);
	            return true;
	        case R.id.website:
	        	Tools.openWebsite(mRestaurant.Website);
	            return true;
	        case R.id.route:
	        	// The route runs from the user's current position, taken from Service, to the
	        	// restaurant's own point.
	        	Tools.calculateRoute(Service.getCurrentGeoPoint(), mRestaurant.getGeoPoint());
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
