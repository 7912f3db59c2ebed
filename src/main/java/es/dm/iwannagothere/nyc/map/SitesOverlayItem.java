/*
 * Map marker that carries the Site it was made for, so code handling the marker can get the full
 * site back through getSite.
 */
package es.dm.iwannagothere.nyc.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import es.dm.iwannagothere.nyc.db.Site;

/**
 * Class that implements an OverlayItem for a Site
 * @see Site
 */
public class SitesOverlayItem extends OverlayItem {
		
		private Site mSite;
		
		/**
		 * Leaves mSite null, so getSite returns null for items built this way.
		 */
		public SitesOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}
		
		public SitesOverlayItem(GeoPoint point, String title, String snippet, Site site) {
			super(point, title, snippet);
			mSite = site;
		}
		
		public Site getSite() {
			return mSite;
		}
}
