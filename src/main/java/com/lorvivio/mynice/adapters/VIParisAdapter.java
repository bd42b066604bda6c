package com.lorvivio.mynice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivio.mynice.controls.WebImageView;
import com.lorvivio.mynice.webservices.entities.VIParisLocationEntity;
import com.lorvivio.myparis.R;

import java.util.List;

public class VIParisAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<VIParisLocationEntity> mVIParis;
	

	public VIParisAdapter(Context context, List<VIParisLocationEntity> viparis)
	{
		mInflater = LayoutInflater.from(context);
		mVIParis = viparis;
	}
	
	
	@Override
    public int getCount()
	{
        return mVIParis.size();
    }
    

    @Override
    public Object getItem(int position)
    {
        return mVIParis.get(position);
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
            convertView = mInflater.inflate(R.layout.viparis_list_item, parent, false);
            holder.imgLogo = (WebImageView)convertView.findViewById(R.id.imgLogo);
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
        VIParisLocationEntity location = mVIParis.get(position);
        holder.imgLogo.downloadImage(location.LogoUrl, 55, 55);
        holder.txtName.setText(location.Name);
        
        // Under 1000 the distance shows in metres, from 1000 up in km with one decimal.
        int distance = location.getDistance();
        if(distance < 1000)
        	holder.txtDistance.setText(String.format("%d m", distance));
        else
        	holder.txtDistance.setText(String.format("%.1f km", distance / 1000.0f));
        
        return convertView;
    }
    
    
    /**
     * Caches the row's child views in the row tag to avoid repeated findViewById lookups.
     */
    private class ViewHolder
    {
    	WebImageView imgLogo;
        TextView txtName;
        TextView txtDistance;
    }
}
