/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a layer of a
 * MapView.
 */
package com.google.android.maps;

public abstract class Overlay {

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
