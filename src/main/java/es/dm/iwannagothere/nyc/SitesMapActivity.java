/*
 * Shows the sites of one category as markers on a Google map and lets the user step through them.
 * onCreate reads preferences, opens GuideDbAdapter, gets a cursor for the chosen category, adds a
 * user-location overlay and then a sites overlay, and centers the map on the cursor's current row.
 * The cursor position is the shared "current site": the previous and next buttons move it with
 * wraparound, and centerMapOnCurrentSite reads it. The sites overlay must stay the last map
 * overlay, because both centerMapOnCurrentSite and fillSitesOverlay(true) act on the last entry.
 * With internet access off in preferences, the map and buttons are removed and no statistics
 * session is started.
 */
package es.dm.iwannagothere.nyc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import es.dm.iwannagothere.nyc.db.GuideDbAdapter;
import es.dm.iwannagothere.nyc.db.Site;
import es.dm.iwannagothere.nyc.map.SitesMapOverlay;
import es.dm.iwannagothere.nyc.map.SitesOverlayItem;
import es.dm.iwannagothere.nyc.map.UserLocationMapOverlay;

import java.util.HashMap;
import java.util.List;

/**
 * Through SitesActivity this class exposes setButtonSelected and updateListAndRefresh, which
 * record a new category and rebuild the markers for it.
 */
public class SitesMapActivity extends MapActivity implements SitesActivity {

    private MapView mMapView;

    /**
     * Most recently built sites overlay; updateListAndRefresh hides its balloon before replacing
     * it, and it stays null when the map branch of onCreate never ran.
     */
    private SitesMapOverlay mItemizedOverlay;

    /**
     * Sites of the current category; its row position is the site the map is centered on.
     */
    private Cursor mCursorList;

    private final String LOG_TAG = "iwannagothere - SitesMapActivity";

    private GuideDbAdapter mDbAdapter;

    /**
     * Category index from the launching intent, 0 by default; it selects the cursor query and is
     * sent to Flurry as index plus one.
     */
    private int mButtonSelected = 0;

    /**
     * Site to open on, or -1 when none was passed; any other value centers on that site at zoom 16
     * and opens its balloon.
     */
    private int mSiteId;

    /**
     * Both flags are read by readPreferences before onCreate uses them.
     */
    private boolean mInternetAccess = true;

    /**
     * Flurry sessions and events run only when this and mInternetAccess are both true.
     */
    private boolean mAllowStats = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sites_map);
        readPreferences();

        // Create database connection object and open it
        mDbAdapter = new GuideDbAdapter(getApplicationContext());
        // Opened here and closed in onDestroy after the cursor, since the cursor reads from this
        // connection.
        mDbAdapter.open();

        // Get info from the launcher activity
        Intent intent = this.getIntent();
        if (null != intent) {
            mButtonSelected = intent.getIntExtra(SitesCommon.EXTRA_SITE_TYPE, 0);
            mSiteId = intent.getIntExtra(SitesCommon.EXTRA_SITE_ID, -1);
        }

        // Create the list of Sites asociated to the category chosen
        SitesCommon.configButtons(this, mButtonSelected);
        // moveToFirst is needed because fillSitesOverlay reads rows from the current position
        // onward and centerMapOnCurrentSite reads the current row.
        mCursorList = SitesCommon.getCursor(mDbAdapter, mButtonSelected);
        mCursorList.moveToFirst();

        // To control the mCursorList
        startManagingCursor(mCursorList);

        // Get the map view
        mMapView = (MapView) findViewById(R.id.mapview);

        // Get the buttons
        ImageButton previousButton = (ImageButton) findViewById(R.id.PreviousSiteButton);
        ImageButton nextButton = (ImageButton) findViewById(R.id.NextSiteButton);

        // When the preference disables internet access, the else branch removes the map and both
        // buttons from the layout, so no overlays or listeners are set up.
        if (mInternetAccess) {
            // Add the zoom bottons
            mMapView.setBuiltInZoomControls(true);

            // Map initial zoom
            mMapView.getController().setZoom(13);

            // Create overlays for the user location
            fillUserLocationOverlay();

            // Create overlays for sites
            fillSitesOverlay(false);

            // Find the location of the site
            if (-1 != mSiteId) {
                // Look for the position in the cursor to center there the map
                for (int i = 0; i < mCursorList.getCount(); ++i) {
                    mCursorList.moveToPosition(i);

                    // Create Site object
                    Site site = Site.getSiteFromCursor(mCursorList);

                    // Breaking leaves the cursor on the matching row, which centerMapOnCurrentSite
                    // then reads; if no row matches, the cursor is left on the last row and the
                    // map centers there.
                    if (mSiteId == site.getId()) {
                        break;
                    }
                }
            }

            // Center map on location
            centerMapOnCurrentSite(false, (mSiteId != -1), (mSiteId != -1));

            // Set to click the previous button
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // moveToPrevious fails on the first row, so the cursor wraps to the last: with
                    // 5 sites, pressing previous at row 0 goes to row 4. The balloon is toggled
                    // but the zoom is kept.
                    if (!mCursorList.moveToPrevious())
                        mCursorList.moveToLast();
                    centerMapOnCurrentSite(true, true, false);
                }
            });

            // Set to click the next button
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the previous button: at the last row moveToNext fails and the
                    // cursor wraps to row 0.
                    if (!mCursorList.moveToNext())
                        mCursorList.moveToFirst();
                    centerMapOnCurrentSite(true, true, false);
                }
            });
        } else {
            // Delete map view, the next and previous buttons
            RelativeLayout parentLayout = (RelativeLayout) mMapView.getParent();
            // The map's parent is cast to RelativeLayout, so the sites_map layout must keep these
            // three views in one RelativeLayout.
            parentLayout.removeView(mMapView);
            parentLayout.removeView(previousButton);
            parentLayout.removeView(nextButton);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session opens here and closes in onStop under the same condition, so start and end
        // calls stay paired.
        if (mInternetAccess && mAllowStats)
            // Start Flurry
            FlurryAgent.onStartSession(this, MainActivity.FLURRY_KEY);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInternetAccess && mAllowStats)
            // End Flurry session
            FlurryAgent.onEndSession(this);
    }

    @Override
    public void onDestroy() {
        mCursorList.close();
        mDbAdapter.close();
        super.onDestroy();
    }

    /**
     * Adds a single marker labeled "You" at SitesCommon's user location, or nothing when that
     * location is null; it runs before fillSitesOverlay so the sites overlay ends up last.
     */
    private void fillUserLocationOverlay() {
        // Get user location
        Location userLocation = SitesCommon.getUserLocation();

        // Create overlays ONLY if the location received is not invalid
        if (mMapView != null && userLocation != null) {
            List<Overlay> mapOverlays = mMapView.getOverlays();

            Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker_user_location);

            // Create an overlay for the user location
            UserLocationMapOverlay itemizedoverlay = new UserLocationMapOverlay(drawable);

            // Get the location
            GeoPoint point = new GeoPoint((int) (userLocation.getLatitude() * 1E6),
                    (int) (userLocation.getLongitude() * 1E6));

            // Create the overlay
            OverlayItem overlayitem = new SitesOverlayItem(point, "You", null);

            // Fill the overlay with the item
            itemizedoverlay.addOverlay(overlayitem);

            // Append the position of the user
            mapOverlays.add(itemizedoverlay);
        }
    }

    /**
     * Builds one marker per row, reading from the current position onward, so the caller must have
     * the cursor on the first row; with removeTopOverlay true, the last overlay, which is the
     * previous sites overlay, is dropped and replaced.
     */
    private void fillSitesOverlay(boolean removeTopOverlay) {
        if (mMapView != null) {
            List<Overlay> mapOverlays = mMapView.getOverlays();

            // Remove the last overlay
            if (!mapOverlays.isEmpty() &&
                    removeTopOverlay) {
                mapOverlays.remove(mapOverlays.size() - 1);
            }

            Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker);

            mItemizedOverlay = new SitesMapOverlay(drawable, mMapView);
            for (int i = 0; i < mCursorList.getCount(); i++) {

                // Create Site object
                Site siteItem = Site.getSiteFromCursor(mCursorList);

                // GeoPoint takes integer microdegrees: latitude 40.758 becomes 40758000, and the
                // cast truncates any finer fraction.
                GeoPoint point = new GeoPoint((int) (siteItem.getLatitude() * 1E6),
                        (int) (siteItem.getLongitude() * 1E6));

                OverlayItem overlayitem = new SitesOverlayItem(point, siteItem.getName(), siteItem
                        .getAddress(), siteItem);

                mItemizedOverlay.addOverlay(overlayitem);

                mCursorList.moveToNext();
            }

            // Rewinding leaves the first site as the current one for callers that center
            // afterwards.
            mCursorList.moveToFirst();

            // Append the sites overlay
            mapOverlays.add(mItemizedOverlay);
        }
    }

    /**
     * Centers the map on a Location immediately, with the same microdegree conversion.
     */
    private void centerMapOnLocation(Location location, boolean updateSiteList) {
        GeoPoint centerPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6));
        mMapView.getController().setCenter(centerPoint);
    }

    /**
     * Centers on the cursor's current row, which must be a valid row: softMovement animates
     * instead of jumping, showInfoBallon taps the site's own point on the last overlay so its
     * balloon toggles, and atMaxZoom sets zoom 16.
     */
    private void centerMapOnCurrentSite(boolean softMovement, boolean showInfoBallon,
            boolean atMaxZoom) {
        Site site = Site.getSiteFromCursor(mCursorList);

        // Create an GeoPoint with the location of the site
        GeoPoint centerPoint = new GeoPoint((int) (site.getLatitude() * 1E6),
                (int) (site.getLongitude() * 1E6));

        // Move the map
        if (softMovement) {
            mMapView.getController().animateTo(centerPoint);
        } else {
            mMapView.getController().setCenter(centerPoint);
        }

        if (showInfoBallon) {
            // Get all overlays
            List<Overlay> mapOverlays = mMapView.getOverlays();
            if (!mapOverlays.isEmpty()) {
                // Get the last one
                int indexOfLastOverlay = mapOverlays.size() - 1;
                // The cast relies on the sites overlay being added last; tapping centerPoint hits
                // the current site's marker, because both come from the same row's coordinates.
                SitesMapOverlay overlay = (SitesMapOverlay)mMapView.getOverlays().get(indexOfLastOverlay);

                // Toggle info balloon
                overlay.onTap(centerPoint, mMapView);
            }
        }

        if (atMaxZoom) {
            // Zoom in
            mMapView.getController().setZoom(16);
        }
    }

    /**
     * Records the new category and, when stats are allowed, sends it as CategoryId in one-based
     * numbering: button 2 is sent as "3". It does not reload the cursor; updateListAndRefresh does
     * that.
     */
    @Override
    public void setButtonSelected(int buttonSelected) {
        mButtonSelected = buttonSelected;

        // Flurry event
        if (mInternetAccess && mAllowStats) {
            HashMap<String, String> parameters = new HashMap<String, String>() {{
                put("CategoryId", String.valueOf(mButtonSelected + 1));
            }};

            FlurryAgent.onEvent(MainActivity.FLURRY_EVENT_MAP_BUTTON, parameters);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sites_map_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;

        switch (item.getItemId()) {
            case R.id.MapMenuButton: {
                Log.i(LOG_TAG, "MapMenuButton pressed - START");

                SitesCommon.launchSitesActivity(this, mButtonSelected);

                Log.i(LOG_TAG, "MapMenuButton pressed - END");
                break;
            }
            // Returning false for other items lets the menu system handle them.
            default:
                ok = false;
                break;
        }

        return ok;
    }

    /**
     * Required by MapActivity; false because this map draws no route.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    private void readPreferences() {
        SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Missing keys default to true, so a fresh install has internet access and statistics
        // enabled.
        mInternetAccess = appPreferences.getBoolean("internetAccess", true);
        mAllowStats = appPreferences.getBoolean("stats", true);
    }

    /**
     * Order matters: the old cursor is closed and its balloon hidden, then the new cursor is
     * positioned at row 0, which fillSitesOverlay(true) needs before it replaces the old sites
     * overlay and the map is redrawn.
     */
    @Override
    public void updateListAndRefresh() {
        // Update cursor
        if (mCursorList != null)
            mCursorList.close();
        if (mItemizedOverlay != null)
            mItemizedOverlay.hideBalloon();
        mCursorList = SitesCommon.getCursor(mDbAdapter, mButtonSelected);
        mCursorList.moveToFirst();

        // Fill overlays
        fillSitesOverlay(true);

        // Refresh mapView
        if (mMapView != null)
            mMapView.invalidate();
    }
}
