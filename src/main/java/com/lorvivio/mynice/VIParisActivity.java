/*
 * Shows the list of venues held in Service; when one is tapped, it records that venue in Service
 * and opens ManageAndroid. onCreate wires the click handler, sets the title and calls loadVIParis.
 * loadVIParis binds straight from Service's cached list when one exists and otherwise runs
 * GetVIParisLocationsServiceTask. The task's callback stores a successful result in Service before
 * binding, so later loads reuse it, and on error it offers a retry dialog. bind copies the cached
 * list into mVIParis, which the click handler indexes by row position.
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

import com.lorvivio.mynice.adapters.VIParisAdapter;
import com.lorvivio.mynice.webservices.entities.VIParisLocationEntity;
import com.lorvivio.mynice.webservices.tasks.GetVIParisLocationsServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.util.List;

/**
 * Display all VIParis venues
 *
 */
public class VIParisActivity extends Activity implements IRefreshActivity
{
	/**
	 * Same list instance the adapter displays, so a tapped row's position picks the matching
	 * venue; null until bind finds a cached list.
	 */
	List<VIParisLocationEntity> mVIParis;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set view
		setContentView(R.layout.viparis);
		
		// Bind events to the ui
		getVIParisListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			// Resets the session before recording the tapped venue, so ManageAndroid starts with
			// that venue stored in Service.
			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
				// Reset session
				Service.ResetSession();
				
				// Save location
				Service.setVIParisLocation(mVIParis.get(position));
				
				// Show managed screen
				Intent intent = new Intent(VIParisActivity.this, ManageAndroid.class);
	        	startActivity(intent);
	        }
        });
		
		// Set title
		setTitle();
		
		// Load VIParis
		loadVIParis(false);
	}
	
	
	private ListView getVIParisListView()
    {
    	return (ListView)findViewById(R.id.lvVIParis);
    }
	
	
	private TextView getVIParisTextView()
    {
    	return (TextView)findViewById(R.id.txtVIParis);
    }
	
	
	private void setTitle()
    {
		// Set title
		setTitle(getString(R.string.Venues));
    }
	
	
	private void setVIParisMessage(String message)
    {	
    	getVIParisTextView().setText(message);
    }
	
	
	private void loadVIParis(boolean reload)
	{
		// Check cache
		if(Service.getVIParisLocations() != null)
		{
			// A list cached by an earlier load, even an empty one, is shown without a network
			// call.
			bind();
		}
		else
		{
			// Call web service
			GetVIParisLocationsServiceTask serviceTask = new GetVIParisLocationsServiceTask(
					this,
					new OnWebServiceCallFinishedListener<List<VIParisLocationEntity>>()
			{	
				// On cancel, an existing display is left alone and the no-venues message appears
				// only when nothing is cached; a null result is treated like an error.
				@Override
			    public void OnWebServiceCallFinished(
						List<VIParisLocationEntity> result,
						boolean error,
						boolean cancel)
			    {
					// Handle cancel
					if(cancel)
					{
						if(Service.getVIParisLocations() == null)
							setVIParisMessage(getString(R.string.NoVenues));
						
						return;
					}
					
					// Check error
					if(error || result == null)
					{
						// Ask server retry
						AlertDialog.Builder builder = new AlertDialog.Builder(VIParisActivity.this);
						// No binds the cached list when Service holds one and otherwise shows the
						// network message; Yes calls loadVIParis again, which rechecks the cache
						// before making another request.
						builder.setTitle(getString(R.string.Error))
								.setMessage(getString(R.string.NetworkProblem))
								.setNegativeButton(getString(R.string.No),
										new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										// Check data
										if(Service.getVIParisLocations() == null)
											setVIParisMessage(getString(R.string.NetworkProblem));
										else
											bind();
									}
								})
								.setPositiveButton(getString(R.string.Yes),
										new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										// Retry
										loadVIParis(false);
									}
								});
				
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{	
						// Store result in static global
						Service.setVIParisLocations(result);
						
						// Bind result
						bind();
					}
			    }
			});
			// The list stays unbound until the listener above is called with the outcome.
			serviceTask.execute();
		}
	}
	
	
	/**
	 * Does nothing when Service holds no list, shows the no-venues message for an empty one, and
	 * otherwise sets a new VIParisAdapter on the list view.
	 */
	private void bind()
	{
		// Check data
		mVIParis = Service.getVIParisLocations();
		
		// Bind venues
		if(mVIParis != null)
		{
			// Check
			if(mVIParis.size() == 0)
				setVIParisMessage(getString(R.string.NoVenues));
			else
			{	
				// Bind
				VIParisAdapter adapter = new VIParisAdapter(this, mVIParis);
				getVIParisListView().setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void reload()
	{
		// Goes through the same cache check as the first load, so a cached list is rebound rather
		// than fetched again.
		loadVIParis(true);
	}
}
