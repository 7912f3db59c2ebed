/*
 * Draws the site markers and manages one shared info balloon. A tap shows the balloon for a
 * marker, or hides it when that marker's balloon is already open. The balloon view is inflated
 * once and added to the map view, then reused and moved for each marker until it is hidden.
 */
package es.dm.iwannagothere.nyc.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import es.dm.iwannagothere.nyc.R;
import es.dm.iwannagothere.nyc.SiteDetailsActivity;
import es.dm.iwannagothere.nyc.SitesCommon;
import es.dm.iwannagothere.nyc.db.Site;

import java.util.ArrayList;

/**
 * Overlay with the markers of the sites. Tapping a marker toggles its info balloon, which shows on
 * the map at the site: its close button hides it, and tapping it opens the site's details.
 */
public class SitesMapOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private final MapView mMapView;
	/** The balloon on the map, or null when it is hidden. */
	private View mBalloonView;
	/**
	 * Index of the marker whose balloon is open, or -1 when none is.
	 */
	private int mBalloonIndex = -1;

	public SitesMapOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom anchors each marker by its bottom centre at its point.
		super(boundCenterBottom(defaultMarker));
		mMapView = mapView;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow every add so the overlay reads the new size and items; without it
		// the new marker is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		if (index == mBalloonIndex) {
			hideBalloon();
		} else {
			showBalloon(index);
		}
		// Returning true consumes the tap, so it does not pass on to the map.
		return true;
	}

	private void showBalloon(int index) {
		OverlayItem item = mOverlays.get(index);

		// Inflated only when no balloon is shown; otherwise the same view is updated in place.
		if (mBalloonView == null) {
			mBalloonView = LayoutInflater.from(mMapView.getContext()).inflate(
					R.layout.balloon_map_overlay, mMapView, false);
			mBalloonView.findViewById(R.id.close_img_button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideBalloon();
						}
					});
			mMapView.addView(mBalloonView);
		}

		((TextView) mBalloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) mBalloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());

		// Only the items of sites have a popularity and details to open
		final Site site = (item instanceof SitesOverlayItem) ? ((SitesOverlayItem) item).getSite() : null;
		LinearLayout popularityLayout = (LinearLayout) mBalloonView.findViewById(R.id.PopularityLayout);
		View innerLayout = mBalloonView.findViewById(R.id.balloon_inner_layout);
		if (site == null) {
			popularityLayout.removeAllViews();
			// Clearing the listener stops a balloon reused from a site item from opening that
			// earlier site's details.
			innerLayout.setOnClickListener(null);
		} else {
			SitesCommon.setPopularityView(popularityLayout, site.getPopularity());
			innerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mMapView.getContext(), SiteDetailsActivity.class);
					intent.putExtra(SitesCommon.EXTRA_SITE, site);
					mMapView.getContext().startActivity(intent);
				}
			});
		}

		// Places the balloon's bottom centre at the item's point, the same anchor the markers use.
		mBalloonView.setLayoutParams(new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		mBalloonIndex = index;
	}

	public void hideBalloon() {
		if (mBalloonView != null) {
			mMapView.removeView(mBalloonView);
			// Dropping the view makes the next showBalloon inflate and add a new one.
			mBalloonView = null;
		}
		mBalloonIndex = -1;
	}
}
