/*
 * Binds restaurants to restaurant_list_item rows, reusing recycled rows through a ViewHolder
 * stored in each row's tag. Each row shows the indoor image, title-cased name and specialities
 * text. A distance is added when Service reports the user near the event location at construction
 * time.
 */
package com.lorvivio.mynice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivio.mynice.Service;
import com.lorvivio.mynice.Tools;
import com.lorvivio.mynice.controls.WebImageView;
import com.lorvivio.mynice.webservices.entities.RestaurantPhoneEntity;
import com.lorvivio.myparis.R;

import java.util.List;

public class RestaurantsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<RestaurantPhoneEntity> mRestaurants;
	private boolean mDisplayDistance;
	

	public RestaurantsAdapter(Context context, List<RestaurantPhoneEntity> restaurants)
	{
		mInflater = LayoutInflater.from(context);
		mRestaurants = restaurants;
		// Read once at construction, so a later change in Service.isUserNearEventLocation() only
		// affects adapters created afterwards.
		mDisplayDistance = Service.isUserNearEventLocation();
	}
	
	
	@Override
    public int getCount()
	{
        return mRestaurants.size();
    }
    

    @Override
    public Object getItem(int position)
    {
        return mRestaurants.get(position);
    }
    

    @Override
    public long getItemId(int position)
    {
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
            // Child views are found once per inflated row and kept in the holder, so recycled rows
            // skip the lookups.
            convertView = mInflater.inflate(R.layout.restaurant_list_item, parent, false);
            holder.imgRestaurant = (WebImageView)convertView.findViewById(R.id.imgRestaurant);
            holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
            holder.txtSpecialities = (TextView)convertView.findViewById(R.id.txtSpecialities);
            holder.txtDistance= (TextView)convertView.findViewById(R.id.txtDistance);

            // Save reference which is retrieved in the else statement
            convertView.setTag(holder);
        }
        else
        {
        	// Skip all the expensive inflation and findViewById and fetch reference
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Bind data to controllers
        RestaurantPhoneEntity restaurant = mRestaurants.get(position);
        // Fields are set on every call, and the distance text is cleared when distances are
        // hidden, so recycled rows drop the previous restaurant's values.
        holder.imgRestaurant.downloadImage(restaurant.IndoorImageUrl, 70, 70);
        holder.txtName.setText(Tools.toTitleCase(restaurant.Name));
        holder.txtSpecialities.setText(restaurant.getSpecialities());
        
        // Handle distance
        if(!mDisplayDistance)
        	holder.txtDistance.setText("");
        else
        {
        	// The switch to kilometres comes at 5000 metres here rather than 1000 as for hotels:
        	// 4200 gives "4200 m" and 7400 gives "7.4 km", with the decimal separator taken from
        	// the default locale.
        	int distance = restaurant.getDistance();
        	if(distance < 5000)
        		holder.txtDistance.setText(String.format("%d m", distance));
        	else
        		holder.txtDistance.setText(String.format("%.1f km", distance / 1000.0f));
        }
        
        return convertView;
    }
    
    
    /**
     * Holds one row's child views so rebinding a recycled row needs no further lookups.
     */
    private class ViewHolder
    {
    	WebImageView imgRestaurant;
        TextView txtName;
        TextView txtSpecialities;
        TextView txtDistance;
    }
}
