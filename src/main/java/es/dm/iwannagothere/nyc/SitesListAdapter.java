/*
 * Cursor adapter for the site list that fills each row with the site's name and, when SitesCommon
 * holds a user location, its formatted distance from that location. newView inflates the layout
 * given to the constructor and fills it from the adapter's current cursor row; bindView fills
 * recycled rows the same way from the cursor it is passed.
 */
package es.dm.iwannagothere.nyc;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import es.dm.iwannagothere.nyc.db.Site;

public class SitesListAdapter extends SimpleCursorAdapter implements
		Filterable {
	
	private static final String LOG_TAG = "MainColorListAdapter";
	private int mLayout;
	private Context mContext;
	
	public SitesListAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		
		mContext = context;
		mLayout = layout;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		Cursor c = getCursor();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowRenderer = inflater.inflate(mLayout, parent, false);
			
        // Site name
		Site site = Site.getSiteFromCursor(c);
		TextView nameView = (TextView) rowRenderer.findViewById(R.id.ListSiteName);
		nameView.setText(site.getName());
		
        // Site distance
		TextView distanceView = (TextView) rowRenderer.findViewById(R.id.ListSiteDistance);
		
		String distanceString = ""; // blank by default
		
		if (SitesCommon.getUserLocation() != null) {
			
			Location userLocation = SitesCommon.getUserLocation();
			Location siteLocation = site.getLocation();
			
			// distanceTo returns metres, which formatDistance turns into text, e.g. 1260 becomes
			// "1.3 Km.".
			float distanceFloat = userLocation.distanceTo(siteLocation);
			
			distanceString = SitesCommon.formatDistance(distanceFloat);
		}
		
		distanceView.setText(distanceString);
		
		return rowRenderer;
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {

        // Site name
		Site site = Site.getSiteFromCursor(c);
		TextView nameView = (TextView) v.findViewById(R.id.ListSiteName);
		nameView.setText(site.getName());
		
        // Site distance
		TextView distanceView = (TextView) v.findViewById(R.id.ListSiteDistance);
		
		// Reset to blank so a recycled row never keeps the distance of the site it showed before.
		String distanceString = ""; // blank by default
		
		if (SitesCommon.getUserLocation() != null) {
			
			Location userLocation = SitesCommon.getUserLocation();
			Location siteLocation = site.getLocation();
			
			float distanceFloat = userLocation.distanceTo(siteLocation);
			
			distanceString = SitesCommon.formatDistance(distanceFloat);
		}
		
		distanceView.setText(distanceString);
		
	}

}
