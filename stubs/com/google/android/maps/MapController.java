/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: moves and
 * zooms its MapView at once (an animation is a plain move here).
 */
package com.google.android.maps;

public class MapController {

    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        // Any level is stored and returned as given, whereas the Maps API clamps it to its
        // supported range.
        mMapView.mZoomLevel = zoomLevel;
        mMapView.requestLayout();
        return mMapView.mZoomLevel;
    }

    public void setCenter(GeoPoint point) {
        mMapView.mCenter = point;
        mMapView.requestLayout();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
