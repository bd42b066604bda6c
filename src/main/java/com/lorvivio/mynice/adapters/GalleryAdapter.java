/*
 * Serves gallery items as WebImageView downloads of the given image URLs, keeping one view per
 * position so each image is requested once. The fullHD flag selects the larger item and download
 * sizes and the wider side padding.
 */
package com.lorvivio.mynice.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lorvivio.mynice.controls.WebImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mImages;
	private WebImageView [] mImagesViews;
	private Boolean mFullHD;
	
	
	public GalleryAdapter(Context c, List<String> images, Boolean fullHD)
	{
	    mContext = c;
	    mImages = images;
	    // Sized once from the list, so the image list must not grow after construction or getView
	    // indexes past the array's end.
	    mImagesViews = new WebImageView[mImages.size()];
	    mFullHD = fullHD;
	}
	
	
	@Override
	public int getCount()
	{
	    return mImages.size();
	}
	
	
	@Override
	public Object getItem(int position)
	{
	    return mImages.get(position);
	}
	
	
	@Override
	public long getItemId(int position)
	{
	    return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    // Create web image view
	    WebImageView iv = new WebImageView(mContext, null);
		
		// Add spacing between images
	    if(mFullHD)
	    	iv.setPadding(50, 5, 50, 5);
	    else
	    	iv.setPadding(30, 5, 30, 5);
	    
	    // Check
	    if(mImagesViews[position] == null)
	    {
	    	// Define layout parameters
	    	if(mFullHD)
		    {	
	    		iv.setLayoutParams(new Gallery.LayoutParams(620, 450));
	    		iv.downloadImage(mImages.get(position), 610, 420);
		    }
		    else
		    {
		    	iv.setLayoutParams(new Gallery.LayoutParams(420, 350));
		    	iv.downloadImage(mImages.get(position), 410, 320);
		    }
	    	
	    	// Cache the view
	    	mImagesViews[position] = iv;
	    }
	    else
	    	iv = mImagesViews[position];
	    
	    return iv;
	}
}
