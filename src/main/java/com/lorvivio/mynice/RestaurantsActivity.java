/*
 * Shows restaurants from a list cached in Service. It fetches that list with
 * GetRestaurantsServiceTask when nothing is cached or a reload is requested, and can narrow it to
 * one speciality picked in a dialog. Each onResume sets the title and calls display(true), which
 * switches between the list and a message view and then loads or binds data. The fetch callback
 * stores the result in Service or offers a retry dialog. mRestaurants holds the rows bound to the
 * adapter, so item clicks can map a position back to an entity.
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

import com.lorvivio.mynice.adapters.RestaurantsAdapter;
import com.lorvivio.mynice.webservices.entities.RestaurantPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetRestaurantsServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RestaurantsActivity extends Activity implements IRefreshActivity, IFilterActivity{
	/**
	 * Holds the rows given to the adapter, in sorted order. Click positions index straight into
	 * it, so it must always be the same list the adapter shows.
	 */
	List<RestaurantPhoneEntity> mRestaurants;

	
	private String mSpeciality;
	// Set when a detail screen is opened, so returning from it does not reload the list
	private boolean mShowDetail;
	@Override
	public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.restaurants);
	        
	        mShowDetail = false;
	        
	        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   		 @Override
	   		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	   			 RestaurantPhoneEntity restaurant = mRestaurants.get(position);
	   			 Intent intent = new Intent(RestaurantsActivity.this, RestaurantDetailActivity.class);
	   			 intent.putExtra("RestaurantId", restaurant.Id);
	   			 startActivity(intent);
	   			 // Set after starting the detail screen so that the next onResume skips reloading
	   			 // once and keeps the current list.
	   			 mShowDetail = true;
	   		 }

	   		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setTitle();
		display(true);
	}
	

	private void setTitle() {
		if (mSpeciality == null)
			this.setTitle("Restaurants");
		else
			this.setTitle("Restaurants ("+mSpeciality+")");
	}
	
	private void display(boolean reload){
		// Empty message text means there is nothing to report, so the list is shown. Any text
		// hides the list and shows the message.
		if (getTextView().getText().equals(""))
		{
			getListView().setVisibility(View.VISIBLE);
			getTextView().setVisibility(View.GONE);
		}
		else
		{
			getListView().setVisibility(View.GONE);
			getTextView().setVisibility(View.VISIBLE);
		}
		
		if (reload){
			if (!mShowDetail){
				loadRestaurants(false);
			}
			
			// Cleared on every reload pass, so only the first resume after a detail screen is
			// skipped.
			mShowDetail = false;
		}
	}
	

	private void setMessage(String message){
		getTextView().setText(message);
		// Passes false so that changing the message never starts another load.
		display(false);
	}
	
	private ListView getListView(){
		return (ListView)findViewById(R.id.lvRestaurants);
    }
	private TextView getTextView(){
		return (TextView)findViewById(R.id.txtRestaurants);
    }
	private void loadRestaurants(boolean reload){
		// Passing reload as true forces a network fetch even when a list is cached. Otherwise the
		// cached list is bound directly.
		if (reload||Service.getRestaurants() == null) {
			
	   		 GetRestaurantsServiceTask serviceTask = new GetRestaurantsServiceTask(RestaurantsActivity.this, new OnWebServiceCallFinishedListener<List<RestaurantPhoneEntity>>(){	
				@Override
				public void OnWebServiceCallFinished(List<RestaurantPhoneEntity> result, boolean error, boolean cancel) {
					if (cancel){
						// A cancelled fetch leaves any cached list on screen and shows the message
						// only when there is nothing to show.
						if (Service.getRestaurants()==null)
							setMessage("No restaurant available.");
					}
					else{
						if (!error && result != null){
							Service.setRestaurants(result);
							// Clears the message first so display shows the list. display(true)
							// then finds the cache filled and binds it.
							setMessage("");
							display(true);
						}
						else{
							AlertDialog.Builder builder = new AlertDialog.Builder(RestaurantsActivity.this);
							builder.setTitle("Error")
									   .setIcon(R.drawable.dialog_alert)
									   .setMessage("Network problem. Retry ?")
									   .setNegativeButton("No", new DialogInterface.OnClickListener() {
									       public void onClick(DialogInterface dialog, int id) {
									    	   if (Service.getRestaurants()!=null)
									    		   bindRestaurants();
									    	   else
									    		   setMessage("Network problem. Please retry.");	
									         
									       }
									   }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										       public void onClick(DialogInterface dialog, int id) {
										    	   // Retrying forces another fetch, and each new
										    	   // failure opens another dialog.
										    	   loadRestaurants(true);
										       }
									   });
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}

	   		 });
	   		 
	   		 serviceTask.execute();
		}
		else{
			bindRestaurants();
		}
	}
	
	private void bindRestaurants(){

   		List<RestaurantPhoneEntity> restaurants = Service.getRestaurants();
   		if (restaurants != null){
			// Filtering copies the matches into a new list, so the shared cached list keeps every
			// restaurant.
			mRestaurants = new ArrayList<RestaurantPhoneEntity>();
			if (mSpeciality != null){
				for (RestaurantPhoneEntity restaurant:restaurants){
					if (restaurant.Specialities.contains(mSpeciality))
						mRestaurants.add(restaurant);
				}
			}
			else{
				// Without a filter the cached list itself is used, so the in-place sort below also
				// reorders the list stored in Service.
				mRestaurants = restaurants;
			}
			Collections.sort(mRestaurants);
	    	ListView lvRestaurants = (ListView)findViewById(R.id.lvRestaurants);
	    	RestaurantsAdapter adapter = new RestaurantsAdapter(this, mRestaurants);
	    	lvRestaurants.setAdapter(adapter);
   		}
		
	}
	@Override
	public void reload() {
		loadRestaurants(true);
		
	}
	
	@Override
	public void filter(){
		if (Service.getRestaurantSpecialities()!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(Service.getRestaurantSpecialities(), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   				        	   
			        	   mSpeciality = (String) Service.getRestaurantSpecialities()[which];
			        	   
			        	   // Choosing the default speciality entry clears the filter, so all
			        	   // restaurants are shown and the title has no suffix.
			        	   if (mSpeciality == Service.getDefaultRestaurantSpeciality())
			        		   mSpeciality = null;

			        	   setTitle();
			        	   // Rebinds from the cached list, so changing the filter needs no network
			        	   // call.
			        	   bindRestaurants();
			        	   
			        	   
			           }
			       }).setTitle("Select restaurant speciality :");
			builder.setNegativeButton("Cancel", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

}
