/*
 * Home tab where the user picks exactly one event or one location from two spinners. The pick is
 * stored in Service, the other choice is cleared, the session is reset and the parent
 * ManageAndroid is told to load menu 1. Both lists come from Service when cached, or else from two
 * tasks started together. Each task's callback calls bind(), which fills the spinners only once
 * both lists are present and non-empty. Each spinner starts with a prompt entry, so the selected
 * position minus one indexes the matching Service list. A pick takes effect either when a spinner
 * changes or when the validate button is pressed.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvivio.mynice.webservices.entities.EventEntity;
import com.lorvivio.mynice.webservices.entities.VIParisLocationEntity;
import com.lorvivio.mynice.webservices.tasks.GetEventsServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetVIParisLocationsServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeActivity extends Activity implements IRefreshActivity {
	/**
	 * Set in bind() from the Service lists and sorted there in place before the spinner labels are
	 * built.
	 */
	List<EventEntity> mEvents ;
	List<VIParisLocationEntity> mVIParisLocations ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The Service background is set with this activity before super.onCreate runs.
		Service.setBackground(this);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home);
		
		getValidateButton().setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v)	
			{
				btnValideClick();
			}			
		});
		
		displayContent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the title is reset and the spinners are rebuilt from Service
		// each time this tab comes back.
		displayContent();
	}

	private void displayContent() {
		setTitle();
		loadData();
	}
	
	private void btnValideClick() {
		// A choice is detected by comparing the shown text with the prompt strings: both spinners
		// off their prompts gives one error, both on their prompts gives the other.
		if (!String.valueOf(getSpEvents().getSelectedItem()).equals(getString(R.string.selectEvent)) && !String.valueOf(getSpLocations().getSelectedItem()).equals(getString(R.string.selectLocation)))
			setNewsMessage("You can't select an event and a location");
		else if (String.valueOf(getSpEvents().getSelectedItem()).equals(getString(R.string.selectEvent)) && String.valueOf(getSpLocations().getSelectedItem()).equals(getString(R.string.selectLocation)))
			setNewsMessage("You have to select an event or a location");
        else
		{	
                // Only one spinner is off its prompt here. Position minus one skips the prompt, so
                // position 3 picks element 2 of the Service list. This relies on that list being
                // in the same order as the sorted list behind the spinner.
                if (!String.valueOf(getSpEvents().getSelectedItem()).equals(getString(R.string.selectEvent)))
                {
                	Service.setVIParisLocation(null);
                	EventEntity event = Service.getEvents().get(getSpEvents().getSelectedItemPosition()-1);
                	Service.setEvent(event);
                }
                else
                {
                	Service.setEvent(null);
                	VIParisLocationEntity location = Service.getVIParisLocations().get(getSpLocations().getSelectedItemPosition()-1);
                	Service.setVIParisLocation(location);
                }
                
                // The session is reset after the new event or location is stored, and then the
                // parent, cast to ManageAndroid, loads menu 1. The cast requires that this
                // activity is hosted by ManageAndroid.
                Service.ResetSession();
                                
                ((ManageAndroid) getParent()).loadMenu(1);
        }
	}
	
	private Button getValidateButton() {
		return (Button) findViewById(R.id.btnValidate);
	}
	
	private Spinner getSpLocations() {
		return (Spinner) findViewById(R.id.spLocations);
	}
	
	private Spinner getSpEvents() {
		return (Spinner) findViewById(R.id.spEvents);
	}
	
	private void setTitle() {
		this.setTitle("Home");
	}
	
	/**
	 * The message goes both into the news text and into a dialog, whose OK button, having no
	 * listener, only closes it.
	 */
	private void setNewsMessage(String message) {
		TextView txtNews = (TextView)findViewById(R.id.txtNews);
        txtNews.setText(message);
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
        dialog.setPositiveButton("OK", null);
        dialog.setTitle("Info");
        dialog.setMessage(message);
        dialog.show();
	}
	
	private void loadData() {
		// Both lists must be cached to bind straight away; otherwise both are requested at once.
		// Each callback calls bind(), so the spinners fill once both lists have arrived, in
		// either order.
		if (Service.getEvents() != null && Service.getVIParisLocations() != null) {
			bind();
		}
		else {
			// Both tasks are started one after the other without waiting, so their callbacks can
			// arrive in either order.
			GetVIParisLocationsServiceTask serviceTask = new GetVIParisLocationsServiceTask(this, 
					new OnWebServiceCallFinishedListener<List<VIParisLocationEntity>>() {

						@Override
						public void OnWebServiceCallFinished(
								List<VIParisLocationEntity> result, boolean error,
								boolean cancel) {
							if (cancel) {
				            	// A cancelled fetch shows a message only when no locations are
				            	// cached.
				            	if (Service.getVIParisLocations() == null)
				            		setNewsMessage("No locations available.");
				            }
							else if (error || result == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			                	builder.setTitle("Error").setMessage("Network problem. Retry ?").setNegativeButton("No", new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                        	   // Declining a retry still binds when locations are cached;
			                        	   // without them the user is told.
			                        	   if (Service.getVIParisLocations() == null)
			       							setNewsMessage("Network problem. Please retry.");
			       						else
			       							bind();
			                           }
			                       }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                        	   // Yes calls loadData() again, which starts both fetches
			                        	   // unless both lists are cached by then.
			                        	   loadData();
			                           }

			                       });
			                    AlertDialog alert = builder.create();
			                    alert.show();		                
				            }
							else {
								// The list is stored first because bind() reads from Service;
								// bind() does nothing until the events list has arrived too.
								Service.setVIParisLocations(result);
								bind();
							}
						}
					});
			serviceTask.execute();
			
			GetEventsServiceTask eventServiceTask = new GetEventsServiceTask(this, 
					new OnWebServiceCallFinishedListener<List<EventEntity>>() {

						@Override
						public void OnWebServiceCallFinished(
								List<EventEntity> result, boolean error,
								boolean cancel) {
							if (cancel) {
				            	// Same rule as for locations: the message is shown only when no
				            	// events are cached.
				            	if (Service.getEvents() == null)
				            		setNewsMessage("No events available.");
				            }
							else if (error || result == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			                	builder.setTitle("Error").setMessage("Network problem. Retry ?").setNegativeButton("No", new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                        	   // As in the locations dialog, declining binds when
			                        	   // events are cached and otherwise shows a message.
			                        	   if (Service.getEvents() == null)
			       							setNewsMessage("Network problem. Please retry.");
			       						else
			       							bind();
			                           }
			                       }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                        	   loadData();
			                           }

			                       });
			                    AlertDialog alert = builder.create();
			                    alert.show();		                
				            }
							else {
								// The events are stored first; bind() fills the spinners only once
								// the locations list is also present.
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
		if (mEvents != null) {
			// Events are checked first, so an empty event list shows its message and leaves both
			// spinners unfilled even when locations exist.
			if (mEvents.size() == 0)
				setNewsMessage("No events available.");
			else {
				mVIParisLocations = Service.getVIParisLocations();
				if (mVIParisLocations != null) {
					if (mVIParisLocations.size() == 0)
						setNewsMessage("No locations available.");
					else {
						// Both lists are sorted before the labels are built, so spinner order
						// follows each entity's own ordering.
						Collections.sort(mEvents);
						Collections.sort(mVIParisLocations);
						
						List<String> locationsList = new ArrayList<String>();
			    		// The prompt entry at index 0 is why every selected position is reduced by
			    		// one before it indexes a list.
			    		locationsList.add(getString(R.string.selectLocation));
			    		for(int i = 0; i < mVIParisLocations.size(); i++){
			    			locationsList.add(mVIParisLocations.get(i).Name);
			    		    
			    		}
			    		
			    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locationsList);
			            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			            getSpLocations().setAdapter(adapter);
			            
			            // While both spinners are on their prompts, OnItemSelected changes
			            // nothing, so a selection callback at position 0 does not navigate.
			            getSpLocations().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			                public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
			                {
			                	OnItemSelected();
			                }

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}

			            });
			            
			            List<String> eventsList = new ArrayList<String>();
			    		// The events spinner is built the same way: the prompt first, then each
			    		// event's name in sorted order.
			    		eventsList.add(getString(R.string.selectEvent));
			    		for(int i = 0; i < mEvents.size(); i++){
			    			eventsList.add(mEvents.get(i).Name);
			    		    
			    		}
			    		
			    		ArrayAdapter<String> adapterEvents = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, eventsList);
			    		adapterEvents.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			            getSpEvents().setAdapter(adapterEvents);
			            
			            getSpEvents().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			                public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
			                {
			                	OnItemSelected();
			                }

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}

			            });
					}
				}
			}
		}
	}
	
	private void OnItemSelected() {
		boolean oneSelected = false;
		// The event spinner is checked first: if both spinners are off their prompts, the event
		// wins and the location in Service is cleared, though the locations spinner keeps its
		// value.
		if (!String.valueOf(getSpEvents().getSelectedItem()).equals(getString(R.string.selectEvent)))
        {
			Service.setVIParisLocation(null);
        	EventEntity event = Service.getEvents().get(getSpEvents().getSelectedItemPosition()-1);
        	Service.setEvent(event);
        	oneSelected = true;
        }
        else if (!String.valueOf(getSpLocations().getSelectedItem()).equals(getString(R.string.selectLocation)))
        {
        	Service.setEvent(null);
        	VIParisLocationEntity location = Service.getVIParisLocations().get(getSpLocations().getSelectedItemPosition()-1);
        	Service.setVIParisLocation(location);
        	oneSelected = true;
        }
		
		// Reset and navigation happen only when an event or a location was actually chosen.
		if (oneSelected) {
			Service.ResetSession();
	        ((ManageAndroid) getParent()).loadMenu(1);
		}
	}

	@Override
	public void reload() {
		// With both lists cached, reload only rebinds; a fetch starts only when one of the lists
		// is missing.
		loadData();
	}
}
