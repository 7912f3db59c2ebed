/*
 * Checks the details screen opened from the first row of the first category: its texts, links,
 * picture, popularity hearts, comments and map. It also checks that the map and the address lead
 * into the sites map, and that the map is removed when internet access is off.
 */
package es.dm.iwannagothere.nyc;

import static es.dm.iwannagothere.nyc.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteDetailsTest {

    /**
     * The expected map centre in millionths of a degree, the unit that GeoPoint's E6 getters
     * return.
     */
    private static final int EMPIRE_STATE_LATITUDE = 40748817, EMPIRE_STATE_LONGITUDE = -73985428;

    /**
     * Compares exact E6 integers and the zoom level, so any rounding in the centring fails.
     */
    static void assertCentredOnTheEmpireState(MapView map, int zoom) {
        GeoPoint centre = map.getMapCenter();
        assertEquals(EMPIRE_STATE_LATITUDE, centre.getLatitudeE6());
        assertEquals(EMPIRE_STATE_LONGITUDE, centre.getLongitudeE6());
        assertEquals(zoom, map.getZoomLevel());
    }

    private static int drawableOf(View view) {
        // Returns the drawable resource id that the shadow recorded when the image was loaded.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowShowsTheSiteDetails() throws Exception {
        SiteDetailsActivity details = openRow(openCategory(0), 0);

        assertEquals("Empire State Building", text(details, R.id.SiteNameText));
        assertEquals("Posted by maria", text(details, R.id.PostedByText));
        TextView description = (TextView) details.findViewById(R.id.SiteDescriptionText);
        assertTrue(description.getText().toString().startsWith("The Art Deco skyscraper of 1931."));
        // The link in the description must be a URL span, and LinkMovementMethod makes it
        // clickable.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals("https://www.esbnyc.com", links[0].getURL());
        assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);
        Spanned address = (Spanned) ((TextView) details.findViewById(R.id.AddressText)).getText();
        assertEquals("350 5th Ave, New York, NY 10118", address.toString());
        // Exactly one underline span covers the address; the next test shows that tapping it opens
        // the map.
        assertEquals(1, address.getSpans(0, address.length(), UnderlineSpan.class).length);

        ImageView picture = (ImageView) details.findViewById(R.id.SiteImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());

        LinearLayout hearts = (LinearLayout) details.findViewById(R.id.PopularityLayout);
        assertEquals(5, hearts.getChildCount());
        for (int i = 0; i < 5; i++) {
            // Popularity 4.2 lights the first four of five hearts: indexes 0 to 3 use corazon_on
            // and index 4 uses corazon_off.
            assertEquals("popularity 4.2, heart " + i, i < 4 ? R.drawable.corazon_on : R.drawable.corazon_off,
                    drawableOf(hearts.getChildAt(i)));
        }

        LinearLayout comments = (LinearLayout) details.findViewById(R.id.CommentsList);
        assertEquals(2, comments.getChildCount());
        View first = comments.getChildAt(0), second = comments.getChildAt(1);
        assertEquals("johnny says:", ((TextView) first.findViewById(R.id.CommentTitle)).getText().toString());
        assertEquals("Buy the tickets online, the queue downstairs is long.",
                ((TextView) first.findViewById(R.id.CommentDescription)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.UserAvatarView)).getDrawable());
        assertEquals("kate says:", ((TextView) second.findViewById(R.id.CommentTitle)).getText().toString());
        // A commenter without an avatar leaves the image view with no drawable rather than a
        // placeholder.
        assertNull("kate has no avatar", ((ImageView) second.findViewById(R.id.UserAvatarView)).getDrawable());

        MapView map = (MapView) details.findViewById(R.id.mapview);
        // The details map is centred on the site at zoom 16 and carries a single overlay.
        assertCentredOnTheEmpireState(map, 16);
        assertEquals(1, map.getOverlays().size());
    }

    @Test
    public void addressAndMapOpenTheSitesMapOnTheSite() throws Exception {
        SiteDetailsActivity details = openRow(openCategory(0), 0);
        click(details, R.id.ClickMapDetectorView);
        // The map detector's intent is only checked for siteId 1 and never built; next has
        // consumed it, so the address click below is the one read next.
        assertEquals(1, next(details, SitesMapActivity.class).getIntent().getIntExtra("siteId", -1));

        click(details, R.id.AddressText);
        SitesMapActivity sitesMap = next(details, SitesMapActivity.class);
        MapView map = (MapView) sitesMap.findViewById(R.id.mapview);
        assertCentredOnTheEmpireState(map, 16);
        // The balloon is a child of the map view, so its title is found through the map; it shows
        // the site as soon as the map opens on it.
        assertEquals("Empire State Building",
                ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
        // The map opened from the details also carries the site's category, 0.
        assertEquals(0, sitesMap.getIntent().getIntExtra("siteTypeId", -1));
    }

    @Test
    public void withoutInternetAccessTheMapIsRemoved() throws Exception {
        setPreference("internetAccess", false);
        SiteDetailsActivity details = openRow(openCategory(0), 0);
        assertEquals("Empire State Building", text(details, R.id.SiteNameText));
        // Without internet access the map and its click detector are removed from the layout, not
        // just hidden.
        assertNull(details.findViewById(R.id.mapview));
        assertNull(details.findViewById(R.id.ClickMapDetectorView));
    }
}
