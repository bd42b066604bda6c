/*
 * Fetches the hotel summary per star category and shows the overall hotel and room totals plus one
 * panel per category, for up to six categories. loadData() fetches only while mSummary is null. On
 * success bind() sums the totals, sorts the categories and fills the fixed panels in that order.
 * Tapping a panel filters the hotel list held in Service down to that category's star count,
 * stores the result with setFilterHotels and opens HotelsActivity. The screen is locked to
 * portrait.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.VIParisHotelsSummaryEntity;
import com.lorvivio.mynice.webservices.tasks.GetVIParisHotelsSummaryServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.myparis.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FiguresActivity extends Activity {
	/**
	 * Null until a fetch succeeds, and after that it is the only data bind() reads; once set,
	 * loadData() does nothing.
	 */
	private List<VIParisHotelsSummaryEntity> mSummary;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Portrait is requested before the layout is set, because the layout has fixed slots for
		// six panels.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.figures);		
		loadData();
	}
	
	private void loadData() {
        // After a failed fetch mSummary is still null, so the retry from the dialog runs a new
        // fetch.
        if (mSummary == null) {
        	GetVIParisHotelsSummaryServiceTask serviceTask = new GetVIParisHotelsSummaryServiceTask(this, 
        			new OnWebServiceCallFinishedListener<List<VIParisHotelsSummaryEntity>>() {

						@Override
						public void OnWebServiceCallFinished(
								List<VIParisHotelsSummaryEntity> result, boolean error,
								boolean cancel) {
							if (cancel)
		                    {
		                        // Cancelling the fetch closes the screen.
		                        finish();
		                    }
							
							else if (error || result == null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(FiguresActivity.this);
			                	builder.setTitle(getString(R.string.Error)).setMessage(getString(R.string.NetworkProblem)).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                        	   finish();
			                           }
			                       }).setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                        	   // Yes runs loadData() again; No closes the screen.
			                        	   loadData();
			                           }

			                       });
			                    AlertDialog alert = builder.create();
			                    alert.show();		                
			                }
							else {
								// The result is stored before bind() is called, because bind()
								// reads mSummary and sorts it in place.
								mSummary = result;
								bind();
							}
						}
					});
            serviceTask.execute();			        
        }
	}
	
	private void bind() {
		// The sort order, from the entity's own ordering, decides the panels: after sorting,
		// element 0 fills the first panel and element 5 the sixth.
		Collections.sort(mSummary);
		
		// These sum Hotels and Rooms over all categories; for example, two categories with 3 and 5
		// hotels give a total of 8.
		Integer totalHotels = 0;
		Integer totalRooms = 0;
		
		for (int i=0;i<mSummary.size();i++) {
			totalHotels += mSummary.get(i).Hotels;
			totalRooms += mSummary.get(i).Rooms;
		}
		
		TextView txtTotalHotels = (TextView)findViewById(R.id.txtTotalHotels);            
		// Locale.US formatting groups thousands with commas, so 12345 is shown as "12,345", then
		// two spaces and the Hotels string.
		txtTotalHotels.setText(NumberFormat.getNumberInstance(Locale.US).format(totalHotels) + "  " + getString(R.string.Hotels));
		
		TextView txtTotalRooms = (TextView)findViewById(R.id.txtTotalRooms);      
		txtTotalRooms.setText(NumberFormat.getNumberInstance(Locale.US).format(totalRooms) + "   " + getString(R.string.Rooms));

		LinearLayout llFiguresTotalHotels = (LinearLayout)findViewById(R.id.llFiguresTotalHotels);
		// The two total rows are shown only after their text is set.
		llFiguresTotalHotels.setVisibility(View.VISIBLE);
        
		LinearLayout llFiguresTotalRooms = (LinearLayout)findViewById(R.id.llFiguresTotalRooms);
        llFiguresTotalRooms.setVisibility(View.VISIBLE);
        
		for (int i=0;i<mSummary.size();i++) {
			// Final so the panel's click listener can capture this entry.
			final VIParisHotelsSummaryEntity summaryEntity = mSummary.get(i);
			
			LinearLayout llFigures = null;
	        TextView txtFigures = null;
	        TextView txtFiguresTotal = null;
	        ImageView imgView = null;
			
			// Positions 0 to 5 map to the six fixed panels, each made of a container, a star
			// label, a total text and a star image.
			switch (i) {
			case 0:
				llFigures = (LinearLayout)findViewById(R.id.llFiguresOne);
		        txtFigures = (TextView)findViewById(R.id.txtFiguresOne);
		        txtFiguresTotal = (TextView)findViewById(R.id.txtFiguresOneTotal);
		        imgView = (ImageView)findViewById(R.id.imgFiguresOne);
		        
				break;
			case 1:
				llFigures = (LinearLayout)findViewById(R.id.llFiguresTwo);
		        txtFigures = (TextView)findViewById(R.id.txtFiguresTwo);
		        txtFiguresTotal = (TextView)findViewById(R.id.txtFiguresTwoTotal);
		        imgView = (ImageView)findViewById(R.id.imgFiguresTwo);
		        
				break;
			case 2:
				llFigures = (LinearLayout)findViewById(R.id.llFiguresThree);
		        txtFigures = (TextView)findViewById(R.id.txtFiguresThree);
		        txtFiguresTotal = (TextView)findViewById(R.id.txtFiguresThreeTotal);
		        imgView = (ImageView)findViewById(R.id.imgFiguresThree);
		        
				break;
			case 3:
				llFigures = (LinearLayout)findViewById(R.id.llFiguresFour);
		        txtFigures = (TextView)findViewById(R.id.txtFiguresFour);
		        txtFiguresTotal = (TextView)findViewById(R.id.txtFiguresFourTotal);
		        imgView = (ImageView)findViewById(R.id.imgFiguresFour);
		        
				break;
			case 4:
				llFigures = (LinearLayout)findViewById(R.id.llFiguresFive);
		        txtFigures = (TextView)findViewById(R.id.txtFiguresFive);
		        txtFiguresTotal = (TextView)findViewById(R.id.txtFiguresFiveTotal);
		        imgView = (ImageView)findViewById(R.id.imgFiguresFive);
		        
				break;
			case 5:
				llFigures = (LinearLayout)findViewById(R.id.llFiguresSix);
		        txtFigures = (TextView)findViewById(R.id.txtFiguresSix);
		        txtFiguresTotal = (TextView)findViewById(R.id.txtFiguresSixTotal);
		        imgView = (ImageView)findViewById(R.id.imgFiguresSix);
		        
				break;
			}
			
			// Stars of 0 marks the residence category: its label is "R&A", its total text is set
			// to size 12 and its star image is hidden but still takes up its space.
			if (summaryEntity.Stars == 0) { // Residence
				txtFigures.setText("R&A");
				txtFiguresTotal.setTextSize(12);
				imgView.setVisibility(View.INVISIBLE);
			}
			else
				txtFigures.setText(summaryEntity.Stars.toString());
			
			// Example: Stars 4, Hotels 1200 and Rooms 35000 give "1,200 " and the Hotels string on
			// the first line, then "35,000 " and the Rooms string on the second. Stars of 0 uses
			// the Residence string instead of Hotels.
			txtFiguresTotal.setText(
					String.format("%s %s\n%s %s",
							NumberFormat.getNumberInstance(Locale.US).format(summaryEntity.Hotels), (summaryEntity.Stars > 0 ? getString(R.string.Hotels) : getString(R.string.Residence)),
							NumberFormat.getNumberInstance(Locale.US).format(summaryEntity.Rooms), getString(R.string.Rooms)));
			
			llFigures.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v)	
				{			
					// The hotel list is read from Service at tap time, not at bind time, so the
					// filter uses whatever list Service holds then.
					List<HotelPhoneEntity> hotels = Service.getHotels();
					List<HotelPhoneEntity> filterHotels = new ArrayList<HotelPhoneEntity>();
					for (int j=0;j<hotels.size();j++) {
						// Keeps each hotel whose StarsCount compares equal to this panel's Stars.
						if (hotels.get(j).StarsCount == summaryEntity.Stars) {
							filterHotels.add(hotels.get(j));
						}
					}
					// The filtered list is stored before HotelsActivity starts.
					Service.setFilterHotels(filterHotels);
		            
		            
					Intent intent = new Intent(FiguresActivity.this, HotelsActivity.class);				
					startActivity(intent);
				}			
			});
			
			// Only panels that get a summary entry are made visible; the rest keep the visibility
			// the layout gives them.
			txtFiguresTotal.setVisibility(View.VISIBLE);
			txtFigures.setVisibility(View.VISIBLE);
			llFigures.setVisibility(View.VISIBLE);
		}
	}	
}
