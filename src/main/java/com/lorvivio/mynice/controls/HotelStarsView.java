package com.lorvivio.mynice.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvivio.myparis.R;

/**
 * Horizontal row of star images, one per star, holding from zero to five stars.
 */
public class HotelStarsView extends LinearLayout {
	/**
	 * Static, so the first constructed instance loads the drawable and every later instance shares
	 * it.
	 */
	private static Drawable mDrawableStar;
	private int mStarsCount;

	public HotelStarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Cache items
		if (mDrawableStar == null)
			mDrawableStar = getResources().getDrawable(R.drawable.star);
	}

	/**
	 * Get hotel stars count.
	 * 
	 * @return Hotel stars count.
	 */
	public int getStarsCount() {
		return mStarsCount;
	}

	/**
	 * Set hotel stars count.
	 * 
	 * @param starsCount
	 *            Hotel stars count.
	 */
	public void setStarsCount(int starsCount) {

		// Set stars count
		if ((starsCount >= 0) && (starsCount <= 5)) {
			mStarsCount = starsCount;
		} else {
			// Any count outside 0 to 5, such as -1 or 7, becomes zero and leaves the row empty.
			mStarsCount = 0;
		}

		// Remove previous stars
		removeAllViews();

		// Add a view (a star) for each star count
		for (int i = 0; i < mStarsCount; i++) {
			ImageView imgStar = new ImageView(getContext());
			imgStar.setImageDrawable(mDrawableStar);
			// The 3 px right padding keeps neighbouring stars apart.
			imgStar.setPadding(0, 0, 3, 0);
			this.addView(imgStar);
		}
	}
}
