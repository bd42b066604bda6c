// Stand-in for Google Maps (a renderer that cannot run here): the members the app calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;

    /**
     * Dropped here; Google Maps keeps the position to place the marker.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
