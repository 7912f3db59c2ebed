/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves, and a map
 * renderer: it draws no tiles. It keeps its overlays, centre and zoom, and lays out child views
 * given a MapView.LayoutParams at their point, on a Web Mercator projection of 256-pixel tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    private final MapController mController = new MapController(this);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    GeoPoint mCenter = new GeoPoint(0, 0);
    int mZoomLevel = 1;

    public MapView(Context context, AttributeSet attrs) {
        // Any Context is accepted here, whereas the Maps API's MapView throws unless it is created
        // by a MapActivity.
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    /** There are no zoom controls to show. */
    public void setBuiltInZoomControls(boolean on) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        double worldSize = 256 * Math.pow(2, mZoomLevel);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int x = getWidth() / 2;
            int y = getHeight() / 2;
            if (child.getLayoutParams() instanceof LayoutParams) {
                GeoPoint point = ((LayoutParams) child.getLayoutParams()).point;
                x += (int) Math.round((mercatorX(point) - mercatorX(mCenter)) * worldSize);
                y += (int) Math.round((mercatorY(point) - mercatorY(mCenter)) * worldSize);
            }
            child.layout(x - width / 2, y - height, x - width / 2 + width, y);
        }
    }

    /** Longitude as a share of the world's width, from 0 to 1. */
    private static double mercatorX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360;
    }

    /** Latitude as a share of the world's height on the Mercator projection, 0 at the top. */
    private static double mercatorY(GeoPoint point) {
        double sinLatitude = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
    }

    /** Places a child with its bottom centre on a point of the map. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int BOTTOM_CENTER = 81;

        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            // The alignment argument is ignored, so every child is placed bottom-centre, whereas
            // the Maps API honours the alignment given.
            this.point = point;
        }
    }
}
