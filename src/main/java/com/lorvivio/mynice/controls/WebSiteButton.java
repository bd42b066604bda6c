/*
 * Buttons that open whatever text they display: a click passes the label to Tools.openWebsite. All
 * three constructors attach the same listener once the superclass is built.
 */
package com.lorvivio.mynice.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lorvivio.mynice.Tools;

public class WebSiteButton extends Button {
	
	public WebSiteButton(Context context) {
		super(context);
		defineClickEvent();
	}

	public WebSiteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		defineClickEvent();
	}

	public WebSiteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defineClickEvent();
	}

	private void defineClickEvent() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, so changing the label with setText changes the
				// site opened without registering the listener again.
				if (getText() != null)
					Tools.openWebsite(getText().toString());
			}
		});
	}
}
