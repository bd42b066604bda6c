/*
 * Hosts the app's tab bar and options menu, building the tabs from what Service currently holds
 * (event, venue location, schedules) and sending menu actions to the activity in the current tab.
 * onCreate sets the static context used by Service and Tools, builds the tabs through loadMenu and
 * starts location tracking. If the launch intent carries an "eventguid" extra, it fetches that
 * event, stores the credentials and opens HotelsActivity. The download item chains getDownloadUrl,
 * downloadPdfContent and openPDF, which write confirmation.pdf to external storage, hand it to a
 * PDF viewer and finish this activity. Menu item visibility is recomputed in onPrepareOptionsMenu
 * from the current tab's class and Service state.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lorvivio.mynice.webservices.entities.EventEntity;
import com.lorvivio.mynice.webservices.tasks.GetConfirmationServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetEventServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ManageAndroid extends TabActivity
{	
	/**
	 * Directory, not a file, that receives the downloaded confirmation PDF; set in onCreate and
	 * created on demand with mkdirs in downloadPdfContent.
	 */
	private File downloadConfirmationFile;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		// global settings
		super.onCreate(savedInstanceState);
		// Service and Tools keep a static context; onResume sets it again so it points at this
		// activity's base context after coming back from another screen.
		Service.setContext(this.getBaseContext());
		Tools.setContext(this.getBaseContext());
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
				
		// on prépare l'autorisation de lancer des requêtes réseau dans le UI thread
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		  // Lets network calls run on the UI thread: downloadPdfContent opens its
		  // HttpURLConnection and reads the stream on whatever thread calls it, here a web-service
		  // callback. Applied only when the SDK level is above Gingerbread.
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		  StrictMode.setThreadPolicy(policy);
		}
		
		// on lance la création du menu et des onglets
		loadMenu(Service.getEvent() != null || Service.getVIParisLocation() != null ? 1 : 0);
		
		// on désactive le cache
		Service.setEnableCache(false);
		
		// on lance le service de géolocalisation
        Service.startLocationManager(this);
        
        // on prépare la capacité à télécharger les confirmation pdf
        downloadConfirmationFile = new File(Environment.getExternalStorageDirectory() + "/" + this.getString(R.string.app_name) +"/confirmation");
        
        // on vérifie que l'on vient d'une demande de chargement d'un compte utilisateur via l'appli
        Bundle params = getIntent().getExtras();
        // Extras are present only when another screen launched this activity with them; without
        // "eventguid" the normal tab screen is shown.
        if(params != null)
        {
	        if(params.getString("eventguid") != null)
	        {
	        	// UUID.fromString throws IllegalArgumentException on a malformed string, and
	        	// nothing here catches it.
	        	UUID eventGuid = UUID.fromString(params.getString("eventguid"));
	        	String login = params.getString("login");
	        	String password = params.getString("password");
	        	loadAccountAndResa(eventGuid, login, password);
	        }
        }
	}

	/**
	 * Fetches the event by GUID asynchronously. On success it stores login, password and event in
	 * Service and opens HotelsActivity with LoadAccount=true. On an error or a null result a
	 * dialog offers Yes, which runs this method again with the same arguments, or No, which
	 * finishes this activity. A cancelled call does nothing.
	 */
	private void loadAccountAndResa(final UUID eventGuid, final String login, final String password) {
		GetEventServiceTask serviceTask = new GetEventServiceTask(eventGuid, this, new OnWebServiceCallFinishedListener<EventEntity>() {

			@Override
			public void OnWebServiceCallFinished(EventEntity result,
					boolean error, boolean cancel) {
				if(!cancel) {
					if(error || result == null)  {
						AlertDialog.Builder builder = new AlertDialog.Builder(ManageAndroid.this);
				        builder.setTitle(getString(R.string.Error))
				               .setMessage(getString(R.string.NetworkProblem))
				               .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				            	   	ManageAndroid.this.finish();
				                   }
				               })
				              .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				            	  public void onClick(DialogInterface dialog, int id) {
				            		  loadAccountAndResa(eventGuid, login, password);
				                  }
				              });
				        AlertDialog alert = builder.create();
				        alert.show();
					}
					else {
			        	// The credentials are stored only after the event lookup has succeeded, so
			        	// a failed or cancelled lookup leaves Service unchanged.
			        	Service.setUsername(login);
			        	Service.setPassword(password);
			        	Service.setEvent(result);
			        	Intent nextIntent = new Intent(ManageAndroid.this, HotelsActivity.class);
			        	nextIntent.putExtra("LoadAccount", true);
			        	startActivity(nextIntent);
					}
				}
			}
        });
        serviceTask.execute();
	}
	
	/**
	 * Rebuilds the whole tab set, so tab indices depend on the Service state. Home is always index
	 * 0. With an event or a location, hotels, map and restaurants follow at 1 to 3, then program
	 * if the event has schedules, then services and figures if a location is set. Example: event
	 * with schedules and no location gives home, hotels, map, restaurants, program, so program is
	 * index 4. firstTab is the index selected at the end.
	 */
	public void loadMenu(int firstTab) {
		
		// on met à jour le menu
		this.invalidateOptionsMenu();
		
		// on charge les onglets
		Resources res = getResources();
        TabHost tabHost = getTabHost();
        // Clears the old tabs so that calling this again does not duplicate them.
        tabHost.clearAllTabs();
        
        Intent intent;
        TabSpec spec;
        
     // home
        intent = new Intent().setClass(this, HomeVIParisActivity.class);
        // The home indicator has an empty label and shows only the icon.
        spec = tabHost.newTabSpec("home").setIndicator("", res.getDrawable(R.drawable.tab_home_selected)).setContent(intent);
        tabHost.addTab(spec);
        
        if(firstTab == 0) {
        	// Index 0 is the home indicator because it is added first. It is hidden only when the
        	// caller starts on home. onCreate passes 0 only when neither an event nor a location
        	// is set, so in that case the single tab exists but its indicator is hidden.
        	tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
        }
                                
        if(Service.getEvent() != null || Service.getVIParisLocation() != null) {
	        // hotels
	        intent = new Intent().setClass(this, HotelsActivity.class);
	        spec = tabHost.newTabSpec("hotels").setIndicator(getString(R.string.Hotels), res.getDrawable(R.drawable.tab_hotels)).setContent(intent);
	        tabHost.addTab(spec);
	        
	         // map
	        intent = new Intent().setClass(this, MapsActivity.class);
	        spec = tabHost.newTabSpec("map").setIndicator(getString(R.string.Map), res.getDrawable(R.drawable.tab_map)).setContent(intent);
	        tabHost.addTab(spec);
	        
	        // restaurants
	        intent = new Intent().setClass(this, RestaurantsActivity.class);
	        spec = tabHost.newTabSpec("restaurants").setIndicator(getString(R.string.Restaurants), res.getDrawable(R.drawable.tab_restaurants)).setContent(intent);
	        tabHost.addTab(spec);
        }
         
        // The program tab needs an event and at least one schedule. The null check runs first so
        // size() is never called on null.
        if(Service.getEvent() != null && Service.getSchedules() != null && Service.getSchedules().size() > 0) {
	         // program
	        intent = new Intent().setClass(this, ProgramActivity.class);
	        spec = tabHost.newTabSpec("program").setIndicator(getString(R.string.Program), res.getDrawable(R.drawable.tab_program)).setContent(intent);
	        tabHost.addTab(spec);
        }
		
        if(Service.getVIParisLocation() != null) {
	        // services
	        intent = new Intent().setClass(this, ServicesActivity.class);
	        spec = tabHost.newTabSpec("services").setIndicator(getString(R.string.Services), res.getDrawable(R.drawable.tab_services)).setContent(intent);
	        tabHost.addTab(spec);
	        
	        // figures
	        intent = new Intent().setClass(this, FiguresActivity.class);
	        spec = tabHost.newTabSpec("figures").setIndicator(getString(R.string.Figures), res.getDrawable(R.drawable.tab_figures)).setContent(intent);
	        tabHost.addTab(spec);
        }
         
        // on sélectionne le premier onglet
        tabHost.setCurrentTab(firstTab);
               
        // on modifie la taille de la police dans les onglets
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
        {
        	// Every indicator, including a hidden home one, is expected to hold an
        	// android.R.id.title TextView. The size 8 is in the default sp unit.
        	TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
        	tv.setTextSize(8);
        }
	}
	
	/**
	 * Only the "home" tag (case-insensitive) does anything. It starts ManageAndroid under the id
	 * "home" in the local activity manager. Other tags are ignored.
	 */
	public void onTabChanged(String tagName) {
		LocalActivityManager activities = getLocalActivityManager();
		if(tagName.equalsIgnoreCase("home")) {
			activities.startActivity("home", new Intent(this,ManageAndroid.class));
		}
	}
	
	@Override
	public void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		// The child's title is passed through Service.getTitle before it becomes this host's
		// title.
		this.setTitle(Service.getTitle(String.valueOf(title)));
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		Service.setContext(this.getBaseContext());
		Tools.setContext(this.getBaseContext());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);

	    // on l'active pour la recherche
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    // Whatever tab is active, the search view submits to HotelsActivity's searchable
	    // configuration.
	    SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
	    
	    searchView.setIconified(true);
	    searchView.setIconifiedByDefault(true);
	    
	    ComponentName cn = new ComponentName(this, HotelsActivity.class);
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
	    
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// on menu recharger
		Activity activity = getCurrentActivityTab();
	    // Among the tabs loadMenu creates, reload stays visible only on hotels, restaurants and
	    // program, and filter only on hotels, map and restaurants. The casts in
	    // onOptionsItemSelected depend on these lists matching the classes that implement
	    // IRefreshActivity and IFilterActivity.
	    menu.findItem(R.id.reload).setVisible(!(activity instanceof HomeVIParisActivity || activity instanceof VIParisActivity || activity instanceof EventsActivity || activity instanceof MapsActivity || activity instanceof ServicesActivity || activity instanceof FiguresActivity));
	    // on met à jour l'icone filtre
	    menu.findItem(R.id.filter).setVisible(!(activity instanceof HomeVIParisActivity || activity instanceof VIParisActivity || activity instanceof EventsActivity || activity instanceof ServicesActivity || activity instanceof FiguresActivity || activity instanceof ProgramActivity));
	    // on met à jour l'icone recherche
	    menu.findItem(R.id.search).setVisible(Service.getEvent() != null || Service.getVIParisLocation() != null);
	    // on met à jour l'icone login
	    String loginTitle = getString(R.string.Login);
	    if(Service.getCurrentPerson() != null) {
	    	loginTitle = getString(R.string.Logout) + " (" + Service.getCurrentPerson().getName() + ")";
	    }
	    // The login title is rewritten only when no venue location is set. Its visibility depends
	    // only on whether an event exists.
	    if(Service.getVIParisLocation() == null) {
	    	menu.findItem(R.id.login).setTitle(loginTitle);
	    }
	    menu.findItem(R.id.login).setVisible(Service.getEvent() != null);
	    // on met à jour l'icone téléchargement
	    menu.findItem(R.id.download).setVisible(Service.getCurrentPerson() != null);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	     Activity activity;
		switch (item.getItemId()) {
	         case R.id.reload:
	        	 // This cast holds only because reload is hidden on tabs that do not implement
	        	 // IRefreshActivity.
	        	 activity = getCurrentActivityTab();
				((IRefreshActivity) activity).reload();
	             return true;
	         case R.id.filter:
	        	 activity = getCurrentActivityTab();
	    		((IFilterActivity) activity).filter();
	         	return true;
	         case R.id.download:
	        	 getDownloadUrl();
	           return true;
	         case R.id.login:	
	        	 activity = getCurrentActivityTab();
	        	 // si déjà connecté, on se déconnecte
	        	 if(Service.getCurrentPerson() != null)
	        	 {
	        		 // Logout clears the current person. If tab 1 is showing reservations, they
	        		 // are displayed again so the view reflects the logout. Casting tab 1 to
	        		 // HotelsActivity holds because login is visible only with an event, and an
	        		 // event always puts hotels at index 1.
	        		 Service.setCurrentPerson(null);
	        		 TabHost tabHost = getTabHost();
			    	 if(tabHost.getCurrentTab() == 1) {
			    		 HotelsActivity hotelActivity = (HotelsActivity)activity;
			    		 if(hotelActivity.isReservationsDisplayed()) {
			    			 hotelActivity.displayReservations(true);
			    		 }
			    	 }
	        	 }
	        	 else {
		        	 TabHost tabHost = getTabHost();
		        	 // The tab switch must come first so that getCurrentActivityTab returns the
		        	 // hotels activity before displayReservations is called on it.
		        	 tabHost.setCurrentTab(1);
		        	 HotelsActivity hotelActivity = (HotelsActivity)getCurrentActivityTab();
			    	 hotelActivity.displayReservations(true);
	        	 }
	        	 return true;
	         default:
	             return super.onOptionsItemSelected(item);
	     }
	 }
	
	/**
	 * TabHost starts each intent tab under its tag as the LocalActivityManager id, so the current
	 * tag finds the running child activity.
	 */
	private Activity getCurrentActivityTab() {
		return getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
	}
	
	/**
	 * Asks the web service for the confirmation URL. A cancel finishes this whole activity. A
	 * success downloads the file. An error shows a dialog where Yes retries this method and No
	 * just closes the dialog.
	 */
	private void getDownloadUrl(){
		GetConfirmationServiceTask serviceTask = new GetConfirmationServiceTask(this, new OnWebServiceCallFinishedListener<String>() {

			@Override
			public void OnWebServiceCallFinished(String result,
					boolean error, boolean cancel) {
					if(cancel) {
						ManageAndroid.this.finish();
					}
					else if(!error && result != null){
						downloadPdfContent(result);
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(ManageAndroid.this);
				        builder.setTitle(getString(R.string.Error))
				               .setMessage(getString(R.string.NetworkProblem))
				               .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {}
				               })
				              .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				            	  public void onClick(DialogInterface dialog, int id) {
				            		  getDownloadUrl();
				                  }
				              });
				        AlertDialog alert = builder.create();
				        alert.show();
					}
			}
        });
        
        serviceTask.execute();
	}

	private void downloadPdfContent(String urlFile){
		File outputFile;
		try{
			if(urlFile.contains("localhost")) {
				urlFile = urlFile.replace("localhost", "10.8.0.16");
			}
			// Backslashes become slashes so a Windows-style path returned by the service forms a
			// valid URL path.
			urlFile = urlFile.replace("\\", "/");
			String fileName = "confirmation";
			String fileExtension= ".pdf";
			URL url = new URL(urlFile);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.connect();
			// If the directories cannot be created, the FileOutputStream below throws and the
			// catch shows the download error.
			downloadConfirmationFile.mkdirs();
			// The name is fixed, so each download overwrites the previous confirmation.pdf.
			outputFile = new File(downloadConfirmationFile,fileName+fileExtension);

			// Both streams close when the block ends, and the finally clause disconnects even if
			// reading fails.
			try (FileOutputStream fos = new FileOutputStream(outputFile);
					InputStream is = c.getInputStream()) {
				// Copies in 1 KB chunks and writes only the bytes read, so a partial last chunk is
				// written correctly.
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
			} finally {
				c.disconnect();
			}

			// The file is opened only after it is fully written and its stream closed. openPDF
			// runs inside the try, so an ActivityNotFoundException from a missing viewer also ends
			// in the error dialog.
			openPDF(outputFile);

		} catch (Exception e) {

			// Any failure leads to the same single-button dialog: a malformed URL, an I/O error,
			// or an HTTP error raised by getInputStream.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getString(R.string.Error))
	               .setMessage(getString(R.string.ErrorDownload))
	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	   public void onClick(DialogInterface dialog, int id) {}
	              });
	        AlertDialog alert = builder.create();
	        alert.show();
		}
		
		
	}

	private void openPDF(File pdfFile){
		Service.setHasOpenPdf(true);
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
		target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		this.startActivity(target);
		finish();
	}
}
