/*
 * Helpers that drive the app under Robolectric. They start the launcher screen and wait for its
 * guide, follow started intents into new screens, and press views, menu items and list rows. They
 * also read texts and rows and set preferences. Most helpers end by idling the main looper, so
 * queued work is finished before the caller asserts.
 */
package es.dm.iwannagothere.nyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Runs the app as a user does: from the launcher, through its buttons, menus and lists. */
final class Screens {

    private Screens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A GPS fix in Times Square. */
    static Location timesSquare() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.758);
        location.setLongitude(-73.9855);
        return location;
    }

    static void setPreference(String key, boolean on) {
        // commit writes synchronously, so a screen created right after reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(key, on).commit();
    }

    /** Starts the launcher activity the manifest names and waits for its database to be loaded. */
    static ActivityController<MainActivity> startApp() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The launcher class is taken from the manifest's launch intent; asSubclass throws if it
        // is not a MainActivity.
        Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(MainActivity.class);
        // setup drives the screen through create, start and resume and makes it visible before the
        // guide is awaited.
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(launcher, launch).setup();
        awaitGuide();
        // The controller is the same object; only its type argument changes.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) controller;
        return main;
    }

    /** Waits for the main menu's loading dialog to be dismissed. */
    static void awaitGuide() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls every 10 ms and idles the main looper so a queued dismissal can run; it fails once
        // more than 30000 ms of sleeps have passed.
        for (int waited = 0; dialog.isShowing(); waited += 10) {
            if (waited > 30000) {
                fail("the database was not loaded");
            }
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity that the last one started, checking it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // The new screen is built from that same intent, extras included.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    static void click(Activity activity, int viewId) {
        // performClick returns true only when a click listener handled the click, so a view
        // without one fails here.
        assertTrue(activity.findViewById(viewId).performClick());
        idle();
    }

    /** Opens the activity's options menu and selects the item. */
    static void clickMenu(Activity activity, int itemId) {
        Menu menu = new RoboMenu(activity);
        // The activity fills an in-memory menu, then the item is selected by id; the handler must
        // return true.
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
        idle();
    }

    /** A finger down and up on the view. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point, for views that act on touch events rather
        // than clicks.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Presses the category button of the main menu, by its index in the menu. */
    static SitesListActivity openCategory(int index) throws Exception {
        MainActivity main = startApp().get();
        ((LinearLayout) main.findViewById(R.id.LowBoxLayout)).getChildAt(index).performClick();
        return next(main, SitesListActivity.class);
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Each row of the list as its name and distance, separated by a "|". */
    static List<String> rows(SitesListActivity list) {
        ListView listView = list.getListView();
        List<String> rows = new ArrayList<String>();
        // Only the rows currently laid out as children are read; the distance is empty when no
        // user location is set, giving "name|".
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.ListSiteName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.ListSiteDistance)).getText());
        }
        return rows;
    }

    static SiteDetailsActivity openRow(SitesListActivity list, int position) {
        ListView listView = list.getListView();
        // Clicks the row by its position and item id, then follows the screen it starts.
        listView.performItemClick(listView.getChildAt(position), position, listView.getItemIdAtPosition(position));
        return next(list, SiteDetailsActivity.class);
    }
}
