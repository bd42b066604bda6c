/*
 * Home screen with a button that opens the events list and a second button that opens the VIParis
 * screen, shown only when the application name is myParis and otherwise set to GONE so it takes no
 * space. On resume, any active event or VIParis location session is reset when Service asks for a
 * session restore. The title is then reset and the parent ManageAndroid reloads its menu at index
 * 0. Back restores the session and relaunches ManageAndroid when nothing is selected.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.lorvivio.myparis.R;

public class HomeVIParisActivity extends Activity {
	// Public Methods
 	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.home_viparis);
 		
 		getBeyondButton().setOnClickListener(new View.OnClickListener() {
 		    public void onClick(View v) {
 		    	Intent intent = new Intent(HomeVIParisActivity.this, EventsActivity.class);
				startActivity(intent);
 		    }
 		});
 		
 		// The comparison ignores case, so "MYPARIS" or "myparis" also shows the VIParis button.
 		if(Service.getApplicationName().equalsIgnoreCase("myParis")) {
 			getVIParisButton().setVisibility(View.VISIBLE);
 			getVIParisButton().setOnClickListener(new View.OnClickListener() {
 	 		    public void onClick(View v) {
 	 		    	Intent intent = new Intent(HomeVIParisActivity.this, VIParisActivity.class);
 					startActivity(intent);
 	 		    }
 	 		});
 		}
 		else {
 			getVIParisButton().setVisibility(View.GONE);
 		}
 		
 		displayContent();
 	}
	
 	/**
 	 * The reset runs before super.onResume. getParent() is cast to ManageAndroid, so this activity
 	 * has to be hosted inside one or the cast fails at runtime.
 	 */
 	@Override
 	public void onResume() {
 		// handle session if needed
 		if((Service.getEvent() != null || Service.getVIParisLocation() != null) && Service.getWantSessionRestore()) {
 			// kill session
 			Service.ResetSession();
 			
 			// refresh the menu
 			setTitle(Service.getTitle(getString(R.string.Home)));			
 	       	((ManageAndroid)getParent()).loadMenu(0);
 		}
 		
 		super.onResume();
	    displayContent();
 	}
 	
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	    boolean result = false;
 	    
 	    if (keyCode == KeyEvent.KEYCODE_BACK) {
 	    	// Mirror of the onResume reset: the session is restored only while no event and no
 	    	// location is selected.
 	    	if(Service.getEvent() == null && Service.getVIParisLocation() == null && Service.getWantSessionRestore()) {
	        	Service.RestoreSession();
	        	
	        	Intent intent = new Intent(this, ManageAndroid.class);
	        	startActivity(intent);
	        }
 	    	
 	    	this.onBackPressed();	        	
            // Back is consumed here after onBackPressed, so it never reaches super.onKeyDown.
            result = true;
 	    } 
 	    else {
 	        result = super.onKeyDown(keyCode, event);
 	    }
 	    
 	    return result;
 	}

 	// Private Methods
 	private void displayContent() {
 		// Called from both onCreate and onResume, so after every resume the title ends up as the
 		// plain Home string.
 		setTitle(); 
 	}
 	
 	private ImageButton getBeyondButton() {
 		return (ImageButton)findViewById(R.id.ibBeyond);
 	}
 	
 	private ImageButton getVIParisButton() {
 		return (ImageButton)findViewById(R.id.ibVIParis);
 	}
 	
 	/**
 	 * Set the activity Title
 	 */
	private void setTitle() {
		// get the text
		String title = getString(R.string.Home);
		
		// set the title
		setTitle(title);
	}
}
