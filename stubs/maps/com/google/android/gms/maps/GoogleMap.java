// Stand-in for Google Maps (a renderer that cannot run here): the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Lists its markers, a row each (pin, title, snippet); tapping a row is a tap on its info window. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout mRows;
    private OnInfoWindowClickListener mInfoWindowClickListener;

    GoogleMap(Context context) {
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
    }

    View getView() {
        return mRows;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(mRows.getContext());
        row.setText(options.getSnippet() == null ? options.getTitle() : options.getTitle() + "\n" + options.getSnippet());
        if (options.getIcon() != null && options.getIcon().getResourceId() != 0)
            row.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoWindowClickListener != null)
                    mInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mRows.addView(row);
        return marker;
    }

    public void clear() {
        mRows.removeAllViews();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    /**
     * Does nothing in this stub; Google Maps switches the kind of map drawn.
     */
    public void setMapType(int type) {
    }

    /**
     * Ignored here; Google Maps draws the device's location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Ignored here; Google Maps moves the view to the given camera position.
     */
    public void moveCamera(CameraUpdate update) {
    }
}
