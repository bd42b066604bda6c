/*
 * Turns a list of event entities into list rows, each showing a logo fetched from the event's URL,
 * the event's name and its location name. getView reuses a recycled row when the list offers one.
 * A holder stored as the row's tag keeps its child views, so the view lookups run once per
 * inflated row.
 */
package com.lorvivio.mynice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivio.mynice.controls.WebImageView;
import com.lorvivio.mynice.webservices.entities.EventEntity;
import com.lorvivio.myparis.R;

import java.util.List;

public class EventsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * Kept as the caller's list reference; a position is an index into it, and an empty list gives
	 * zero rows.
	 */
	private List<EventEntity> mEvents;
	

	public EventsAdapter(Context context, List<EventEntity> events)
	{
		mInflater = LayoutInflater.from(context);
		mEvents = events;
	}
	
	
	@Override
    public int getCount()
	{
        return mEvents.size();
    }
    

    @Override
    public Object getItem(int position)
    {
        return mEvents.get(position);
    }
    

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it follows the item's place, not the event: removing
        // item 0 gives the former item 1 the id 0.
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
            // Passing parent with attachToRoot false applies the parent's layout params to the row
            // root without adding it, since the ListView adds rows itself.
            convertView = mInflater.inflate(R.layout.event_list_item, parent, false);
            holder.imgLogo = (WebImageView)convertView.findViewById(R.id.imgLogo);
            holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
            holder.txtLocation = (TextView)convertView.findViewById(R.id.txtLocation);

            // Save reference which is retrieved in the else statement
            convertView.setTag(holder);
        }
        else
        {
        	// Skip all the expensive inflation and findViewById and fetch reference
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Bind data to controllers
        EventEntity event = mEvents.get(position);
        // These run for new and reused rows alike; a recycled row still holds the texts of the
        // event it showed before until these calls overwrite them.
        holder.imgLogo.downloadImage(event.LogoUrl, 55, 55);
        holder.txtName.setText(event.Name);
        holder.txtLocation.setText(event.LocationName);
        
        return convertView;
    }
    
    
    /**
     * Holds the three child views found at inflation; the cast in getView assumes every reused row
     * was inflated here.
     */
    private class ViewHolder
    {
    	WebImageView imgLogo;
        TextView txtName;
        TextView txtLocation;
    }
}
