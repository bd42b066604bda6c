package com.lorvivio.mynice.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvivio.myparis.R;

/**
 * Always shows five images: the first mRating are "on", the rest "off".
 */
public class RatingView extends LinearLayout {
	private static Drawable mDrawableRatingOff;
	private static Drawable mDrawableRatingOn;
	private int mRating;

	public RatingView(Context context, AttributeSet attributes) {
		super(context, attributes);

		// Cache items
		if (mDrawableRatingOff == null)
			mDrawableRatingOff = getResources().getDrawable(
					R.drawable.rating_off);
		if (mDrawableRatingOn == null)
			mDrawableRatingOn = getResources().getDrawable(R.drawable.rating_on);
	}

	/**
	 * Get hotel rating.
	 * 
	 * @return Hotel rating.
	 */
	public int getRating() {
		return mRating;
	}

	/**
	 * Set hotel rating.
	 * 
	 * @param rating
	 *            Hotel rating.
	 */
	public void setRating(int rating) {

		// Set rating
		if ((rating >= 0) && (rating <= 5)) {
			mRating = rating;
		} else {
			// Out-of-range ratings become zero, which shows five "off" images.
			mRating = 0;
		}

		// Remove previous rating
		removeAllViews();

		// Add a view (a star) for each rating
		for (int i = 0; i < 5; i++) {
			ImageView imgRating = new ImageView(getContext());
			// Example: a rating of 3 gives on, on, on, off, off.
			if (i >= mRating) {
				imgRating.setImageDrawable(mDrawableRatingOff);
			} else {
				imgRating.setImageDrawable(mDrawableRatingOn);
			}
			imgRating.setPadding(2, 6, 2, 0);
			this.addView(imgRating);
		}
	}
}
