/*
 * Checks the sites list: the category title and row order, switching category with the browser
 * buttons, nearest-first order once the user is located, and how distances are formatted.
 */
package es.dm.iwannagothere.nyc;

import static es.dm.iwannagothere.nyc.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SitesListTest {

    @After
    public void forgetUser() {
        // The user location is static in SitesCommon; clearing it keeps the distance order out of
        // later tests.
        SitesCommon.setUserLocation(null);
    }

    @Test
    public void categoryButtonListsItsSitesMostPopularFirst() throws Exception {
        SitesListActivity list = openCategory(2);
        assertEquals("EATING AND DRINKING", text(list, R.id.CategoryTitle));
        // With no location set, each row has an empty distance after the "|".
        assertEquals(Arrays.asList("Katz's Delicatessen|", "Chelsea Market|", "Joe's Pizza|",
                "McSorley's Old Ale House|"), rows(list));
    }

    @Test
    public void browserButtonSwitchesTheCategory() throws Exception {
        SitesListActivity list = openCategory(0);
        LinearLayout buttons = (LinearLayout) list.findViewById(R.id.BrowserButtonsLayout);
        // ImageButton04 selects the fourth category, and only its button gets the selected
        // background.
        touch(list.findViewById(R.id.ImageButton04));

        for (int i = 0; i < buttons.getChildCount(); i++) {
            int background = shadowOf(buttons.getChildAt(i).getBackground()).getCreatedFromResId();
            assertEquals("button " + i, i == 3 ? R.drawable.little_button_selected : R.drawable.little_button,
                    background);
        }
        assertEquals("PLACES TO STAY", text(list, R.id.CategoryTitle));
        assertEquals(Arrays.asList("The Plaza|", "Waldorf Astoria New York|", "Hotel Chelsea|",
                "HI New York City Hostel|"), rows(list));

        clickMenu(list, R.id.MapMenuButton);
        // The map menu carries the list's current category, 3, not the one the list was opened
        // with.
        assertEquals(3, next(list, SitesMapActivity.class).getIntent().getIntExtra("siteTypeId", -1));
    }

    @Test
    public void withTheUserLocatedSitesComeNearestFirstWithTheirDistance() throws Exception {
        // Set before openCategory, so the list is built with the location already known.
        SitesCommon.setUserLocation(timesSquare());

        assertEquals(Arrays.asList("Empire State Building|1.0 Km.", "The Metropolitan Museum of Art|3.0 Km.",
                "Central Park|3.2 Km.", "Brooklyn Bridge|5.8 Km.", "Statue of Liberty|9.1 Km."),
                rows(openCategory(0)));
    }

    @Test
    public void distancesAreMetresUpToOneKilometreThenKilometresWithOneDecimal() {
        // Metres are rounded first. 0.4 gives 0, and 1000.4 gives 1000, which stays in metres.
        // 1000.6 rounds above 1000 and switches to kilometres, shown as 1.0. 1549.6 expects 1.6,
        // which holds only if the rounded 1550 is what gets scaled, since 1.5496 alone rounds to
        // 1.5.
        assertEquals("0 m.", SitesCommon.formatDistance(0.4f));
        assertEquals("850 m.", SitesCommon.formatDistance(850f));
        assertEquals("1000 m.", SitesCommon.formatDistance(1000.4f));
        assertEquals("1.0 Km.", SitesCommon.formatDistance(1000.6f));
        assertEquals("1.6 Km.", SitesCommon.formatDistance(1549.6f));
        assertEquals("12.3 Km.", SitesCommon.formatDistance(12345f));
    }
}
