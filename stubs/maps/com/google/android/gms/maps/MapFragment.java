// Stand-in for Google Maps (a renderer that cannot run here): the members the app calls.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows its map as one plain row per marker. */
public class MapFragment extends Fragment {
    private GoogleMap mMap;

    public GoogleMap getMap() {
        if (mMap == null)
            mMap = new GoogleMap(getActivity());
        return mMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap().getView();
    }
}
