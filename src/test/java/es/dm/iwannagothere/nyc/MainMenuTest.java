/*
 * Exercises the main screen as a user would, through Screens. It covers loading and re-copying the
 * guide database, the category, tips and neighbourhood buttons, the preferences screen,
 * geolocation and the statistics log. The tests share static state in SitesCommon, the shared
 * preferences and the log. So the user's location and address are cleared after each test, and the
 * log and the geocoder counter are reset before they are read.
 */
package es.dm.iwannagothere.nyc;

import static es.dm.iwannagothere.nyc.Screens.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * SitesCommon keeps these through static setters, so a fix from one test would otherwise
     * reorder lists or fill the main screen in the next.
     */
    @After
    public void forgetUser() {
        SitesCommon.setUserLocation(null);
        SitesCommon.setUserAddress(null);
    }

    /**
     * Returns the first column of the first row as a long; used for counts and also for the stored
     * db_version value.
     */
    private static long count(SQLiteDatabase db, String query) {
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        long n = cursor.getLong(0);
        cursor.close();
        return n;
    }

    @Test
    public void startShowsTheMainMenuAndLoadsTheGuide() throws Exception {
        // startApp returns only after the loading dialog is dismissed, so the database file is
        // already in place here.
        MainActivity main = startApp().get();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.HighBoxButtons).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.HighBoxLocalized).getVisibility());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("guide.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(21, count(db, "SELECT count(*) FROM items"));
        // Every item must have all four of its sine and cosine columns filled.
        assertEquals(0, count(db, "SELECT count(*) FROM items WHERE sin_lat IS NULL OR sin_lon IS NULL"
                + " OR cos_lat IS NULL OR cos_lon IS NULL"));
        db.close();

        int[] names = {R.string.mm_things_to_do, R.string.mm_travel_tips, R.string.mm_eating_and_drinking,
                R.string.mm_places_to_stay, R.string.mm_shopping};
        LinearLayout categories = (LinearLayout) main.findViewById(R.id.LowBoxLayout);
        assertEquals(names.length, categories.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView button = (TextView) categories.getChildAt(i);
            assertEquals(main.getString(names[i]), button.getText().toString());
            assertTrue(ShadowView.clickOn(button));
            // next consumes the started intent, so each button's intent is checked in turn; its
            // siteTypeId must equal the button's index.
            assertEquals(i, next(main, SitesListActivity.class).getIntent().getIntExtra("siteTypeId", -1));
        }
    }

    @Test
    public void guideIsCopiedAgainOnlyWhenItsVersionIsBelowTheApps() throws Exception {
        ActivityController<MainActivity> first = startApp();
        String path = first.get().getDatabasePath("guide.db").getPath();
        first.pause().stop().destroy();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Emptying a table shows whether the next start replaces the file: the row count comes
        // back only if the file was copied again.
        db.execSQL("DELETE FROM improvements");
        db.close();
        startApp().pause().stop().destroy();
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals("same version: kept", 0, count(db, "SELECT count(*) FROM improvements"));

        // Lowering the db_version value in app_config below the app's makes the next start copy
        // the guide again and store the app's version.
        db.execSQL("UPDATE app_config SET value = 0 WHERE key = 'db_version'");
        db.close();
        startApp().pause().stop().destroy();
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals("older version: copied again", 9, count(db, "SELECT count(*) FROM improvements"));
        assertEquals(1, count(db, "SELECT value FROM app_config WHERE key = 'db_version'"));

        db.execSQL("DELETE FROM improvements");
        db.execSQL("CREATE TABLE old_table (x)");
        // Lowering SQLite's own user version to 4 and adding a table checks that the whole file is
        // replaced: the table is gone and the version is back to 5.
        db.setVersion(4);
        db.close();
        startApp();
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("older helper version: copied again whole", 9, count(db, "SELECT count(*) FROM improvements"));
        assertEquals(0, count(db, "SELECT count(*) FROM sqlite_master WHERE name = 'old_table'"));
        assertEquals(5, db.getVersion());
        assertTrue(db.isDatabaseIntegrityOk());
        db.close();
    }

    @Test
    public void screenClosedBeforeTheGuideIsLoadedIsDestroyedCleanly() throws Exception {
        // Uncaught errors from threads started while the screen is created are collected through
        // the default handler, so a crash after the screen is gone fails this test instead of
        // being lost.
        List<Throwable> workerErrors = Collections.synchronizedList(new ArrayList<Throwable>());
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerErrors.add(e));
        try {
            // The screen is destroyed right after creation, while loading may still be running.
            Robolectric.buildActivity(MainActivity.class).create().destroy();
            for (Thread worker : Thread.getAllStackTraces().keySet()) {
                // Only threads that are new since the start and named like unnamed Java threads
                // are awaited, each for up to 30 seconds.
                if (!before.contains(worker) && worker.getName().startsWith("Thread-")) {
                    worker.join(30000);
                }
            }
        } finally {
            // Restored in finally, so later tests get the previous handler even if a join fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.emptyList(), workerErrors);
    }

    @Test
    public void tipsButtonShowsTheTips() throws Exception {
        MainActivity main = startApp().get();
        click(main, R.id.TipsMainButton);
        String tips = text(next(main, TipsActivity.class), R.id.TipsText);
        assertTrue(tips, tips.startsWith("Getting around: the subway runs 24 hours a day."));
        // Checks that the line breaks from the resource are kept.
        assertTrue(tips, tips.contains("\nTipping: "));
    }

    @Test
    public void neighbourhoodsButtonShowsTheNeighbourhoodTips() throws Exception {
        MainActivity main = startApp().get();
        click(main, R.id.NeighbourhoodsMainButton);
        NeighbourhoodsActivity screen = next(main, NeighbourhoodsActivity.class);
        // innerText gathers the text of every view on the screen.
        String shown = ShadowView.innerText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(R.string.neighbourhoods)));
        assertTrue(shown, shown.contains(screen.getString(R.string.n_ti_08)));
        assertTrue(shown, shown.contains(screen.getString(R.string.n_te_08)));
    }

    @Test
    public void preferencesAreSetFromTheMenuAndReadByTheNextScreen() throws Exception {
        MainActivity main = startApp().get();
        clickMenu(main, R.id.PreferencesMenuButton);
        PreferencesActivity preferences = next(main, PreferencesActivity.class);
        CheckBoxPreference internet = (CheckBoxPreference) preferences.findPreference("internetAccess");
        // Both switches are on by default.
        assertTrue(internet.isChecked());
        assertTrue(((CheckBoxPreference) preferences.findPreference("stats")).isChecked());

        ListView rows = preferences.getListView();
        // The first row is the internetAccess checkbox; clicking it toggles the value and stores
        // it.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertFalse(internet.isChecked());

        ShadowLog.clear();
        startApp();
        // A new main screen reads the stored preference when it is created, so with internet
        // access off it logs no statistics.
        assertEquals(Collections.emptyList(), statistics());
    }

    /** The geocoder of the device: it names the place of any location. */
    @Implements(Geocoder.class)
    public static class TimesSquareGeocoder {
        /**
         * Counts lookups, so a test can prove the geocoder was never asked; it is static, so it
         * must be reset before use.
         */
        static int calls;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            calls++;
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Times Square");
            address.setAddressLine(1, "New York, NY 10036");
            return Collections.singletonList(address);
        }
    }

    private static View spinner(MainActivity main) {
        // Finds the window's circular progress view by its framework id, because the app declares
        // no id of its own for it.
        int id = Resources.getSystem().getIdentifier("progress_circular", "id", "android");
        return main.getWindow().getDecorView().findViewById(id);
    }

    @Test
    @Config(shadows = TimesSquareGeocoder.class)
    public void geolocationShowsTheAddressOfTheFirstFix() throws Exception {
        MainActivity main = startApp().get();
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE));
        clickMenu(main, R.id.GeolocationMenuButton);
        // The geolocation item registers one listener on the GPS provider and one on the network
        // provider.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertEquals(View.VISIBLE, spinner(main).getVisibility());

        locations.simulateLocation(timesSquare());
        // Runs any work the fix left queued on the main looper before the screen is checked.
        idle();
        assertEquals(40.758, SitesCommon.getUserLocation().getLatitude(), 1e-9);
        assertEquals(View.GONE, main.findViewById(R.id.HighBoxButtons).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.HighBoxLocalized).getVisibility());
        assertEquals("You are in", text(main, R.id.YouAreInText));
        // The geocoder's two address lines are joined with ", ".
        assertEquals("Times Square, New York, NY 10036", text(main, R.id.AddressText));
        assertNotEquals(View.VISIBLE, spinner(main).getVisibility());
        // A single fix removes every listener, on both providers.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    @Config(shadows = TimesSquareGeocoder.class)
    public void geolocationWithoutInternetAccessAsksGpsAloneAndNoAddress() throws Exception {
        // Set before startApp, because the screens read preferences when they are created.
        setPreference("internetAccess", false);
        MainActivity main = startApp().get();
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE));
        clickMenu(main, R.id.GeolocationMenuButton);
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // Without internet access the network provider is not asked.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        TimesSquareGeocoder.calls = 0;
        locations.simulateLocation(timesSquare());
        idle();
        assertNotNull(SitesCommon.getUserLocation());
        assertEquals(0, TimesSquareGeocoder.calls);
        // No lookup means no address, and then the located box stays hidden while the spinner
        // still stops.
        assertNull(SitesCommon.getUserAddress());
        assertEquals(View.GONE, main.findViewById(R.id.HighBoxLocalized).getVisibility());
        assertNotEquals(View.VISIBLE, spinner(main).getVisibility());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    private static List<String> statistics() {
        List<String> messages = new ArrayList<String>();
        // Messages logged under the statistics tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Starts the app, opens the eating list, switches it to things to do, and leaves the app. */
    private static void browse() throws Exception {
        ActivityController<MainActivity> main = startApp();
        ((LinearLayout) main.get().findViewById(R.id.LowBoxLayout)).getChildAt(2).performClick();
        SitesListActivity list = next(main.get(), SitesListActivity.class);
        // Touching the first browser button switches the list's category, which logs CategoryId=1.
        touch(list.findViewById(R.id.ImageButton01));
        // Pausing and stopping without destroying ends the main screen's session, which gives the
        // last logged line.
        main.pause().stop();
    }

    @Test
    public void statisticsAreReportedOnlyWithInternetAccessAndStatisticsOn() throws Exception {
        ShadowLog.clear();
        browse();
        // The button at index 2 logs CategoryId=3 on the home screen and again from the list,
        // before the list's own session starts.
        assertEquals(Arrays.asList(
                "onStartSession MainActivity YOUR_FLURRY_API_KEY",
                "onEvent Home Category Button pressed {CategoryId=3}",
                "onEvent List Category Button pressed {CategoryId=3}",
                "onStartSession SitesListActivity YOUR_FLURRY_API_KEY",
                "onEvent List Category Button pressed {CategoryId=1}",
                "onEndSession MainActivity"), statistics());

        for (String off : new String[] {"stats", "internetAccess"}) {
            // Both switches are turned on again each round so that only one is off at a time;
            // stored preferences carry across starts within a test.
            setPreference("stats", true);
            setPreference("internetAccess", true);
            setPreference(off, false);
            ShadowLog.clear();
            browse();
            assertEquals(off + " off", Collections.emptyList(), statistics());
        }
    }
}
