/*
 * Drives the sites map screen under Robolectric: each test opens a category's site list, switches
 * it to map mode, then checks the MapView's overlays, its centre and the balloon for the current
 * site while pressing the previous, next, close, balloon and menu controls. The user location is
 * set through a static SitesCommon call, so forgetUser clears it after every test.
 */
package es.dm.iwannagothere.nyc;

import static es.dm.iwannagothere.nyc.Screens.*;
import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import es.dm.iwannagothere.nyc.db.Site;
import es.dm.iwannagothere.nyc.map.SitesMapOverlay;
import es.dm.iwannagothere.nyc.map.UserLocationMapOverlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SitesMapTest {

    /**
     * The location is held through a static call, so without this reset it would stay set for
     * tests run later in the same process.
     */
    @After
    public void forgetUser() {
        SitesCommon.setUserLocation(null);
    }

    /**
     * Reaches the map as a user would: opens the list for the category number, presses its map
     * mode button and returns the activity that press started.
     */
    private static SitesMapActivity openMap(int category) throws Exception {
        SitesListActivity list = openCategory(category);
        click(list, R.id.MapModeButton);
        return next(list, SitesMapActivity.class);
    }

    private static MapView map(SitesMapActivity sitesMap) {
        return (MapView) sitesMap.findViewById(R.id.mapview);
    }

    /** The balloon's title, or null when no balloon is shown. */
    private static String balloon(SitesMapActivity sitesMap) {
        TextView title = (TextView) map(sitesMap).findViewById(R.id.balloon_item_title);
        return title == null ? null : title.getText().toString();
    }

    private static void assertCentredOn(SitesMapActivity sitesMap, double latitude, double longitude) {
        GeoPoint centre = map(sitesMap).getMapCenter();
        // Degrees become microdegrees by multiplying by 1E6 and truncating, e.g. 40.742438 gives
        // 40742438, and are compared exactly with no tolerance.
        assertEquals((int) (latitude * 1E6), centre.getLatitudeE6());
        assertEquals((int) (longitude * 1E6), centre.getLongitudeE6());
    }

    @Test
    public void seeMapShowsTheSitesAndGoesThroughThem() throws Exception {
        SitesCommon.setUserLocation(timesSquare());
        SitesMapActivity sitesMap = openMap(2);

        List<Overlay> overlays = map(sitesMap).getOverlays();
        // With a location set, two overlays are expected: the user's position with one item first,
        // then the four sites of category 2.
        assertEquals(2, overlays.size());
        assertEquals(1, ((UserLocationMapOverlay) overlays.get(0)).size());
        assertEquals(4, ((SitesMapOverlay) overlays.get(1)).size());
        // The map opens centred here with no balloon; the first Next press moves to another site
        // and opens its balloon.
        assertCentredOn(sitesMap, 40.742438, -74.006111);
        assertNull(balloon(sitesMap));

        click(sitesMap, R.id.NextSiteButton);
        assertCentredOn(sitesMap, 40.728708, -73.989656);
        assertEquals("McSorley's Old Ale House", balloon(sitesMap));
        MapView map = map(sitesMap);
        assertEquals("15 E 7th St, New York, NY 10003",
                ((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString());
        assertEquals(5, ((LinearLayout) map.findViewById(R.id.PopularityLayout)).getChildCount());
        click(sitesMap, R.id.close_img_button);
        assertNull(balloon(sitesMap));

        click(sitesMap, R.id.NextSiteButton);
        assertEquals("Joe's Pizza", balloon(sitesMap));
        // Tapping inside the balloon opens the site's details, carrying the Site as the
        // serializable extra "site".
        click(sitesMap, R.id.balloon_inner_layout);
        Site site = (Site) next(sitesMap, SiteDetailsActivity.class).getIntent().getSerializableExtra("site");
        assertEquals("Joe's Pizza", site.getName());

        // Touching ImageButton05 closes the balloon but keeps both overlays, and Next still goes
        // on from Joe's Pizza.
        touch(sitesMap.findViewById(R.id.ImageButton05));
        assertNull(balloon(sitesMap));
        assertEquals(2, overlays.size());
        click(sitesMap, R.id.NextSiteButton);
        assertEquals("Tiffany & Co.", balloon(sitesMap));

        clickMenu(sitesMap, R.id.MapMenuButton);
        assertTrue(sitesMap.isFinishing());
        // The list started by the menu is expected to carry siteTypeId 4, not the 2 the map was
        // opened with.
        assertEquals(4, next(sitesMap, SitesListActivity.class).getIntent().getIntExtra("siteTypeId", -1));
    }

    @Test
    public void previousAndNextWrapRoundAtBothEnds() throws Exception {
        SitesMapActivity sitesMap = openMap(0);
        assertCentredOn(sitesMap, 40.748817, -73.985428);

        // Previous from the starting site wraps to the last one, and Next from there wraps back,
        // each moving the centre.
        click(sitesMap, R.id.PreviousSiteButton);
        assertEquals("Brooklyn Bridge", balloon(sitesMap));
        assertCentredOn(sitesMap, 40.706086, -73.996864);

        click(sitesMap, R.id.NextSiteButton);
        assertEquals("Empire State Building", balloon(sitesMap));
        assertCentredOn(sitesMap, 40.748817, -73.985428);
    }

    @Test
    public void withoutInternetAccessTheMapAndItsButtonsAreRemoved() throws Exception {
        // Without internet access, the map and the previous and next buttons are expected to be
        // gone, while the browser button row keeps five children.
        setPreference("internetAccess", false);
        SitesMapActivity sitesMap = openMap(0);
        assertNull(sitesMap.findViewById(R.id.mapview));
        assertNull(sitesMap.findViewById(R.id.PreviousSiteButton));
        assertNull(sitesMap.findViewById(R.id.NextSiteButton));
        assertEquals(5, ((LinearLayout) sitesMap.findViewById(R.id.BrowserButtonsLayout)).getChildCount());
    }
}
