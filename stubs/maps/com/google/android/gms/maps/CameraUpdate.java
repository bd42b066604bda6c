// Stand-in for Google Maps (a renderer that cannot run here): the members the app calls.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
