package com.lorvivio.mynice.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * Downloads one bitmap off the UI thread, using a cache keyed by the final URL including any
 * resize query.
 */
public class WebImageViewTask extends AsyncTask<Void, Void, Bitmap> {
	/**
	 * Shared by all tasks, and only ever added to. Hashtable is synchronized.
	 */
	private static Hashtable<String, Bitmap> mBitmaps = new Hashtable<String, Bitmap>();
	
	private WebImageView mWebImageView;
	private String mImageUrl;
	
	/**
	 * Example: width 200 and height 0 append "?width=200&height=0&crop=auto"; the query is added
	 * only if either value is positive.
	 */
	public WebImageViewTask(WebImageView webImageView, String imageUrl, int width, int height) {
		mWebImageView = webImageView;
		
		// Set image URL
		mImageUrl = imageUrl;
		
		// Set image size resize option (if needed)
		if ((width > 0) || (height > 0))
			mImageUrl += String.format("?width=%d&height=%d&crop=auto", width, height);
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap result;
		// A null decode makes Hashtable.put throw; the catch returns null, and nothing is cached,
		// so the next request tries again.
		if (mBitmaps.containsKey(mImageUrl)) {
			
			// Get the image from the cache
			result = mBitmaps.get(mImageUrl);
		} else {
			try {
				
				// Open a HTTP connection with the image URL
				HttpURLConnection conn = (HttpURLConnection) new URL(mImageUrl).openConnection();
				
				// Connect
				conn.connect();
				
				// Get image
				try (InputStream stream = conn.getInputStream()) {
					result = BitmapFactory.decodeStream(stream);
				} finally {
					conn.disconnect();
				}
				
				// Store image in the cache
				mBitmaps.put(mImageUrl, result);
			} catch (Exception e) {
				Log.e("WebImageViewTask", "Error while downloading image :" + e.getMessage());
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Runs on the UI thread before the download starts.
	 */
	@Override
	protected void onPreExecute() {
		
		// Display progress bar
		mWebImageView.displayProgressBar();
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		
		// Display image
		mWebImageView.displayImage(result);
	}
}
