/*
 * List screen showing the sites of one category, chosen by the zero-based index in the launching
 * intent (default 0) and switched with the shared button bar. It keeps an open database adapter
 * and the current list cursor for its lifetime; each category change closes the old cursor and
 * builds a new cursor and adapter. Tapping a row opens the detail screen with that row's Site, and
 * the map button or menu item hands over to the map screen. Analytics events and sessions are sent
 * only when both the internetAccess and stats preferences are true.
 */
package es.dm.iwannagothere.nyc;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import es.dm.iwannagothere.nyc.db.GuideDbAdapter;
import es.dm.iwannagothere.nyc.db.Site;

import java.util.HashMap;

public class SitesListActivity extends ListActivity implements SitesActivity {
	
	private final String LOG_TAG = "iwannagothere - SitesActivity";
	
	private Cursor mCursorList;
	private GuideDbAdapter mDbAdapter;
	/**
	 * Zero-based category index; the database category id is this plus one.
	 */
	private int mButtonSelected = 0; // Things to do by default
	private SitesListAdapter mListAdapter;
	private boolean mInternetAccess = true;
	private boolean mAllowStats = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sites);
		
		// Read preferences
		readPreferences();

		// Initialize DB adapter
		mDbAdapter = new GuideDbAdapter(getApplicationContext());
		// Preferences are read and the adapter opened before configButtons because selecting the
		// initial button already calls setButtonSelected, which checks the analytics flags, and
		// updateListAndRefresh, which queries the database.
		mDbAdapter.open();
		
		Intent intent = getIntent();
		if (intent != null) {
			mButtonSelected = intent.getIntExtra(SitesCommon.EXTRA_SITE_TYPE, 0);
		}
		
		// Config buttons
		SitesCommon.configButtons(this, mButtonSelected);
		// Ensures a cursor and adapter exist even when the index from the intent matches no
		// button, in which case configButtons selects nothing.
		updateListAndRefresh();
			
        // Only the cursor current at this point is managed by the activity, until
        // updateListAndRefresh replaces it. Later cursors are closed by updateListAndRefresh or
        // onDestroy.
        startManagingCursor(mCursorList);
		
		// See Map Button
		Button mapModeButton = (Button) findViewById(R.id.MapModeButton);
		mapModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (mInternetAccess && mAllowStats) {
					// Double-brace initialization: an anonymous HashMap subclass fills the
					// parameter map, and the event reports the one-based category id.
					HashMap<String, String> parameters = new HashMap<String, String>() {{
						put("CategoryId", String.valueOf(mButtonSelected + 1));
					}};
					FlurryAgent.onEvent(MainActivity.FLURRY_EVENT_SEE_MAP_BUTTON, parameters);
				}
				
				SitesCommon.launchSitesMapActivity(SitesListActivity.this, mButtonSelected);
			}
			
		});
	}
	
    @Override
    public void onStart() {
      super.onStart();      
      // Sessions start and end under the same flags, read once in onCreate, so each session
      // started here is ended in onStop.
      if (mInternetAccess && mAllowStats) {
    	  FlurryAgent.onStartSession(this, MainActivity.FLURRY_KEY);
      }
    }
  
    @Override
    public void onStop() {
      super.onStop();    
      if (mInternetAccess && mAllowStats) {
    	  FlurryAgent.onEndSession(this);
      }
    }	
	
	@Override
	public void onDestroy() {
		// Closes the cursor current at destruction and the database adapter opened in onCreate.
		mCursorList.close();
		mDbAdapter.close();
		super.onDestroy();
	}
	
	private void readPreferences() {

		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());

		mInternetAccess = appPreferences.getBoolean("internetAccess", true);
		mAllowStats = appPreferences.getBoolean("stats", true);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// The adapter shares this cursor, so its position is restored after reading the tapped
		// row.
		int oldPosition = mCursorList.getPosition();
		
		mCursorList.moveToPosition(position);
		
		Site site = Site.getSiteFromCursor(mCursorList);
		
		mCursorList.moveToPosition(oldPosition);
	
		Intent intent = new Intent(this, SiteDetailsActivity.class);
		// The Site travels as a Serializable extra, read back by SiteDetailsActivity under the
		// same key.
		intent.putExtra(SitesCommon.EXTRA_SITE, site);
        
        startActivity(intent);
        
		super.onListItemClick(l, v, position, id);
	}
	
	public void setButtonSelected(int buttonSelected) {
		mButtonSelected = buttonSelected;
	
		TextView categoryTitle = (TextView) findViewById(R.id.CategoryTitle);
		String categoryText = "";
		
		// Indices 0 to 4 match the five category titles; any other value leaves the title empty.
		switch (buttonSelected) {
		
		case 0:
			categoryText = getString(R.string.mm_things_to_do);
			break;
		case 1:
			categoryText = getString(R.string.mm_travel_tips);
			break;
		case 2:
			categoryText = getString(R.string.mm_eating_and_drinking);
			break;
		case 3:
			categoryText = getString(R.string.mm_places_to_stay);
			break;
		case 4:
			categoryText = getString(R.string.mm_shopping);
			break;
		}
		
		categoryTitle.setText(categoryText.toUpperCase());
		
		if (mInternetAccess && mAllowStats) {
			HashMap<String, String> parameters = new HashMap<String, String>() {{
				put("CategoryId", String.valueOf(mButtonSelected + 1));
			}};
			FlurryAgent.onEvent(MainActivity.FLURRY_EVENT_LIST_BUTTON, parameters);
		}
	}
	
    private void setAdapter() {
    	
    	// Maps the title column to the row's name view; the adapter also fills rows itself in
    	// newView and bindView.
    	String[] displayFields = new String[] {"title"};
        int[] displayViews = new int[] {R.id.ListSiteName};
        mListAdapter = new SitesListAdapter(this, R.layout.sites_list_adapter, mCursorList, displayFields, displayViews);
        setListAdapter(mListAdapter);
    	
    }
    
	public void updateListAndRefresh() {	
		
		// The previous cursor is closed before it is replaced, and a new adapter is built for the
		// new cursor. A closed cursor is no longer managed, so a restart does not requery it.
		if (mCursorList != null) {
			stopManagingCursor(mCursorList);
			mCursorList.close();
		}
		
		// The query depends on the shared user location: when one is set, rows come ordered by
		// distance.
		mCursorList = SitesCommon.getCursor(mDbAdapter, mButtonSelected);
		
		setAdapter();
	
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sites_list_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.MapMenuButton:
        	Log.i(LOG_TAG, "MapMenuButton pressed - START");
            // Map Button
            if (mInternetAccess && mAllowStats) {
                HashMap<String, String> parameters = new HashMap<String, String>() {{
    				put("CategoryId", String.valueOf(mButtonSelected + 1));
    			}};
    			FlurryAgent.onEvent(MainActivity.FLURRY_EVENT_SEE_MAP_MENU_BUTTON, parameters);	
            }

            SitesCommon.launchSitesMapActivity(SitesListActivity.this, mButtonSelected);
        	Log.i(LOG_TAG, "MapMenuButton pressed - END");
            return true;
        default:
            // Unhandled items return false so other menu handling can take them.
            return false;
        }
    }
}
