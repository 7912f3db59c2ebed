/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: an overlay
 * of items that share a marker. Nothing is drawn; a tap on the map hits the item standing at that
 * very point.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final List<Item> mItems = new ArrayList<Item>();

    /** The marker is not drawn here. */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /** Sets the marker's bounds so that its bottom centre stands on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads every item again through createItem; call it after the items change. */
    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        for (int i = 0; i < mItems.size(); i++) {
            GeoPoint itemPoint = mItems.get(i).getPoint();
            // A tap even one microdegree off an item misses here, whereas the Maps API hits
            // anywhere on the drawn marker.
            if (itemPoint.getLatitudeE6() == point.getLatitudeE6()
                    && itemPoint.getLongitudeE6() == point.getLongitudeE6()) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
