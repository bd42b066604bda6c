/*
 * Binds a list of hotels to hotel_list_item rows, reusing recycled rows through a ViewHolder kept
 * in each row's tag. Every row gets the hotel image, star count, title-cased name and a distance
 * string. Distance display is switched on in the constructor.
 */
package com.lorvivio.mynice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivio.mynice.Tools;
import com.lorvivio.mynice.controls.HotelStarsView;
import com.lorvivio.mynice.controls.WebImageView;
import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.myparis.R;

import java.util.List;

public class HotelsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<HotelPhoneEntity> mHotels;
	private boolean mDisplayDistance;
	

	public HotelsAdapter(Context context, List<HotelPhoneEntity> hotels)
	{
		mInflater = LayoutInflater.from(context);
		mHotels = hotels;
		// Always true here, so getView always takes the distance-formatting branch.
		mDisplayDistance =  true;
	}
	
	
	@Override
    public int getCount()
	{
        return mHotels.size();
    }
    

    @Override
    public Object getItem(int position)
    {
        return mHotels.get(position);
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
            // Child views are looked up once per inflated row and kept in the holder, so recycled
            // rows skip findViewById.
            convertView = mInflater.inflate(R.layout.hotel_list_item, parent, false);
            holder.imgHotel = (WebImageView)convertView.findViewById(R.id.imgHotel);
            holder.starsView = (HotelStarsView)convertView.findViewById(R.id.starsView);
            holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
            holder.txtDistance = (TextView)convertView.findViewById(R.id.txtDistance);

            // Save reference which is retrieved in the else statement
            convertView.setTag(holder);
        }
        else
        {
        	// Skip all the expensive inflation and findViewById and fetch reference
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Bind data to controllers
        HotelPhoneEntity hotel = mHotels.get(position);
        // Image, stars and name are set on every call, because a recycled row still shows the
        // previous hotel's values until they are overwritten.
        holder.imgHotel.downloadImage(hotel.HotelImageUrl, 55, 55);
        holder.starsView.setStarsCount(hotel.StarsCount);
        holder.txtName.setText(Tools.toTitleCase(hotel.Name));
        
        // Handle distance
        if(!mDisplayDistance)
        	holder.txtDistance.setText("");
        else
        {
        	// Under 1000 metres the distance shows in whole metres, e.g. 850 gives "850 m"; from
        	// 1000 up it shows kilometres with one decimal, e.g. 1530 gives "1.5 km". Formatting
        	// uses the default locale, so the separator may be a comma.
        	int distance = hotel.getDistance();
        	if(distance < 1000)
        		holder.txtDistance.setText(String.format("%d m", distance));
        	else
        		holder.txtDistance.setText(String.format("%.1f km", distance / 1000.0f));
        }
        
        return convertView;
    }
    
    
    /**
     * Holds one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    private class ViewHolder
    {
    	WebImageView imgHotel;
    	HotelStarsView starsView;
        TextView txtName;
        TextView txtDistance;
    }
}
