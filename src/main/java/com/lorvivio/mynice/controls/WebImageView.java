package com.lorvivio.mynice.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvivio.myparis.R;

/**
 * Container that shows a progress bar while an image downloads, then swaps it for the image.
 */
public class WebImageView extends LinearLayout {
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private WebImageViewTask mTask;
	private int mWidth;
	private int mHeight;

	public WebImageView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		// Get width and height from attributes
		TypedArray attributes = context.obtainStyledAttributes(attributeSet,
				R.styleable.WebImageView);
		// Width and height come from the WebImageView styleable. Both default to WRAP_CONTENT,
		// which is negative, so the task adds no resize query.
		mWidth = attributes.getDimensionPixelSize(R.styleable.WebImageView_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeight = attributes.getDimensionPixelSize(R.styleable.WebImageView_height,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		attributes.recycle();

		// Define this view as centered
		setGravity(Gravity.CENTER);

		// Add a progress bar in this view
		mProgressBar = new ProgressBar(context);

		// Cache ImageView (we don't recreate one each time an image is
		// downloaded)
		mImageView = new ImageView(context);
	}

	/**
	 * Download an image asynchronously from his URL.
	 * 
	 * @param imageUrl
	 *            Image URL.
	 */
	public void downloadImage(String imageUrl) {
		downloadImage(imageUrl, mWidth, mHeight);
	}

	/**
	 * Download an image asynchronously from his URL.
	 * 
	 * @param imageUrl
	 *            Image URL.
	 * @param width
	 *            Image width.
	 * @param height
	 *            Image height.
	 */
	public void downloadImage(String imageUrl, int width, int height) {
		// Stop current task (if any)
		if (mTask != null) {
			// A cancelled AsyncTask never calls onPostExecute, so an older download cannot replace
			// the newer image.
			mTask.cancel(true);
		}

		// Execute task
		mTask = new WebImageViewTask(this, imageUrl, width, height);
		mTask.execute();
	}

	/**
	 * Display progress bar.
	 */
	public void displayProgressBar() {

		// Remove image
		mImageView.setImageDrawable(null);
		// The parent checks keep addView from receiving a child that is already attached, which
		// would throw.
		if (mImageView.getParent() != null) {
			removeView(mImageView);
		}

		// Display progress bar
		if (mProgressBar.getParent() == null) {
			// The progress bar is always 40 by 40 px.
			addView(mProgressBar, 40, 40);
		}
	}

	/**
	 * Display the downloaded image.
	 * 
	 * @param bitmap
	 *            Downloaded image.
	 */
	public void displayImage(Bitmap bitmap) {

		// Set bitmap
		if (bitmap == null) {
			// A failed download still hides the progress bar and leaves an empty image.
			mImageView.setImageDrawable(null);
		} else {
			mImageView.setImageBitmap(bitmap);
		}

		// Remove progress bar
		if (mProgressBar.getParent() != null) {
			removeView(mProgressBar);
		}

		// Add view
		if (mImageView.getParent() == null) {
			// The image is sized from the attributes, not from the size passed to downloadImage.
			addView(mImageView, mWidth, mHeight);
		}
	}
}
