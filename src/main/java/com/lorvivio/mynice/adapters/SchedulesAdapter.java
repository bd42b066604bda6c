/*
 * Turns a list of schedule entities into list rows showing a title, a period, a location and a
 * description. getView inflates a row only when no recycled one is given. It keeps that row's four
 * text views in a holder set as the row's tag, and later binds read them back from there. The
 * period text comes from the entity's getPeriod, while the other three texts are its fields.
 */
package com.lorvivio.mynice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivio.mynice.webservices.entities.SchedulePhoneEntity;
import com.lorvivio.myparis.R;

import java.util.ArrayList;

public class SchedulesAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * The caller's ArrayList, held by reference; row positions are indices into it.
	 */
	private ArrayList<SchedulePhoneEntity> mSchedules;
	

	public SchedulesAdapter(Context context, ArrayList<SchedulePhoneEntity> schedules)
	{
		mInflater = LayoutInflater.from(context);
		mSchedules = schedules;
	}
	
	
	@Override
    public int getCount()
	{
        // An empty list gives 0, so the list asks getView for no position.
        return mSchedules.size();
    }
    

    @Override
    public Object getItem(int position)
    {
        return mSchedules.get(position);
    }
    

    @Override
    public long getItemId(int position)
    {
        // Returns the row's position as its id, so ids shift when items before it are removed or
        // inserted.
        return position;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// View holder object
        ViewHolder holder;
        
        // Check to see if a view is already created
        if(convertView == null)
        {
        	// Initialization
            holder = new ViewHolder();
            // The parent is given only for its layout params; attachToRoot false leaves adding the
            // row to the ListView.
            convertView = mInflater.inflate(R.layout.schedule_list_item, parent, false);
            holder.txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
            holder.txtPeriod = (TextView)convertView.findViewById(R.id.txtPeriod);
            holder.txtLocation = (TextView)convertView.findViewById(R.id.txtLocation);
            holder.txtDescription = (TextView)convertView.findViewById(R.id.txtDescription);

            // Save reference which is retrieved in the else statement
            convertView.setTag(holder);
        }
        else
        {
        	// Skip all the expensive inflation and findViewById and fetch reference
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Bind data to controllers
        SchedulePhoneEntity schedule = mSchedules.get(position);
        holder.txtTitle.setText(schedule.Title);
        // Unlike the other three texts, the period is computed by the entity, so its format is set
        // there rather than in this adapter.
        holder.txtPeriod.setText(schedule.getPeriod());
        holder.txtLocation.setText(schedule.Location);
        // All four texts are set on every call, whether the row is new or reused, so a reused row
        // shows none of its previous schedule's values.
        holder.txtDescription.setText(schedule.Description);
        
        return convertView;
    }
    
    
    /**
     * Caches the four text views of one inflated row; getView's cast of the tag relies on each
     * reused row having been inflated by this adapter.
     */
    private class ViewHolder
    {
    	TextView txtTitle;
        TextView txtPeriod;
        TextView txtLocation;
        TextView txtDescription;
    }
}
