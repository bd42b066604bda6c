/*
 * Binds reservations to reservation_list_item rows, reusing recycled rows through a ViewHolder
 * stored in each row's tag. Each row shows the hotel image, stars, title-cased hotel name and the
 * reservation period. It also shows either the main guest with the party size or a prebooking
 * label.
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
import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.myparis.R;

import java.util.List;

public class ReservationsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ReservationHotelPhoneEntity> mReservationHotels;
	
	
	public ReservationsAdapter(Context context, List<ReservationHotelPhoneEntity> reservationHotels)
	{
		mInflater = LayoutInflater.from(context);
		mReservationHotels = reservationHotels;
	}
	
	
	@Override
    public int getCount()
	{
        return mReservationHotels.size();
    }
    

    @Override
    public Object getItem(int position)
    {
        return mReservationHotels.get(position);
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
            // The five child views are found once per inflated row and stored in the holder;
            // recycled rows reuse the holder through the tag.
            convertView = mInflater.inflate(R.layout.reservation_list_item, parent, false);
            holder.imgHotel = (WebImageView)convertView.findViewById(R.id.imgHotel);
            holder.starsView = (HotelStarsView)convertView.findViewById(R.id.starsView);
            holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
            holder.txtPeriod = (TextView)convertView.findViewById(R.id.txtPeriod);
            holder.txtPersons= (TextView)convertView.findViewById(R.id.txtPersons);

            // Save reference which is retrieved in the else statement
            convertView.setTag(holder);
        }
        else
        {
        	// Skip all the expensive inflation and findViewById and fetch reference
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Bind data to controllers
        ReservationHotelPhoneEntity reservation = mReservationHotels.get(position);
        // Every row field is written on each call, and the persons line is set in both branches,
        // so a recycled row never keeps another reservation's text.
        holder.imgHotel.downloadImage(reservation.HotelImageUrl, 80, 80);
        holder.starsView.setStarsCount(reservation.StarsCount);
        holder.txtName.setText(Tools.toTitleCase(reservation.HotelName));
        holder.txtPeriod.setText(reservation.getPeriod());
        
        // For a booking, the count is the Persons list size plus one: a main guest with two
        // entries in Persons reads "Name (3 pers.)". Prebookings show only a fixed label and never
        // read MainGuest.
        if(!reservation.IsPrebooking)
        	holder.txtPersons.setText(String.format("%s (%d pers.)",
        			reservation.MainGuest.Person.getName(), reservation.Persons.size() + 1));
        else
        	holder.txtPersons.setText("Prebooking");
        
        return convertView;
    }
    
    
    /**
     * Caches one row's child views between getView calls for the same recycled row.
     */
    private class ViewHolder
    {
    	WebImageView imgHotel;
    	HotelStarsView starsView;
        TextView txtName;
        TextView txtPeriod;
        TextView txtPersons;
    }
}
