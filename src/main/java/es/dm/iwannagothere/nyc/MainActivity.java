package es.dm.iwannagothere.nyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import es.dm.iwannagothere.nyc.db.DataBaseHelper;
import es.dm.iwannagothere.nyc.db.GuideDbAdapter;
import es.dm.iwannagothere.nyc.db.Site;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Main activity, this activity shows the main menu of the applications.
 **/
public class MainActivity extends Activity {
	private final String LOG_TAG = "iwannagothere - MainActivity";
	// Guarded by this activity's lock: the worker thread opens and uses it, onDestroy closes it.
	private GuideDbAdapter mDbAdapter;
	private boolean mDestroyed;
	private MyLocationListener mLocationListener;
	private LocationManager mLocationManager;
	private boolean mInternetAccess = true, mAllowStats = true;
	
	// For Flurry statistics system
	protected static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY"; 
	protected static final String FLURRY_EVENT_MAP_BUTTON = "Map Category Button pressed";
	protected static final String FLURRY_EVENT_SEE_MAP_MENU_BUTTON = "See Map Menu Button pressed";
	protected static final String FLURRY_EVENT_SEE_MAP_BUTTON = "See Map Button pressed";
	protected static final String FLURRY_EVENT_LIST_BUTTON = "List Category Button pressed";
	protected static final String FLURRY_EVENT_HOME_BUTTON = "Home Category Button pressed";
	protected static final String FLURRY_EVENT_GEOLOCATION = "Geolocation Button pressed";
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws; it enables the
		// title-bar spinner used by showIndeterminateProgressBar.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		
		// We guarantee that the preferences are with the default values the first time
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);

		// Runs after setDefaultValues so first-run defaults are already stored. The flags are read
		// only here, so onStart and onStop always test the same values and every session start
		// gets its end.
		readPreferences();
		
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mLocationListener = new MyLocationListener(this);
		
		// We add actions to the main menu buttons
		Button tipsButton = (Button)findViewById(R.id.TipsMainButton);
		tipsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flurry event to register the button pressed by the user, provided Internet access 
				// is enabled and that statistics are allowed by the user
				if (mInternetAccess && mAllowStats) {
					Map<String,String> parameters= new HashMap<String,String>() {{				// With parameters
						put("CategoryId","tips");
					}};
					FlurryAgent.onEvent(FLURRY_EVENT_HOME_BUTTON, parameters);
				}				
				launchTipsActivity();
			}
		 });
		
		Button neighbourhoodsButton = (Button)findViewById(R.id.NeighbourhoodsMainButton);
		neighbourhoodsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flurry event to register the button pressed by the user, provided Internet access 
				// is enabled and that statistics are allowed by the user
				if (mInternetAccess && mAllowStats) {
					Map<String,String> parameters= new HashMap<String,String>() {{				// With parameters
						put("CategoryId","neighbourhoods");
					}};
					FlurryAgent.onEvent(FLURRY_EVENT_HOME_BUTTON, parameters);
				}
				launchNeighbourhoodsActivity();				
			}
		 });
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.LowBoxLayout);
		for (int i = 0; i < ll.getChildCount(); i++) {
			// Final copy so each listener keeps its own index.
			final int counter = i;
			// Every child of LowBoxLayout must be a Button, or this cast throws.
			Button btn = (Button) ll.getChildAt(i);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flurry event to register the button pressed by the user, provided Internet access 
					// is enabled and that statistics are allowed by the user
					if (mInternetAccess && mAllowStats) {
						Map<String,String> parameters= new HashMap<String,String>() {{				// With parameters
							// Stats get a 1-based id, while launchSitesActivity gets the 0-based
							// index. For example, the third button sends "3" but opens siteTypeId
							// 2.
							put("CategoryId",String.valueOf(counter + 1));
						}};
						FlurryAgent.onEvent(FLURRY_EVENT_HOME_BUTTON, parameters);
					}
					launchSitesActivity(counter);
				}
			 });
		}
		
		// Indeterminate and not cancelable, so the user cannot use the screen until the worker
		// thread finishes loading the database.
		final ProgressDialog pd = ProgressDialog.show(this, getString(R.string.working), getString(R.string.loading_database), true, false);
		Runnable runnable = new Runnable() {
            @Override
            public void run(){
            	// First we create the database if needed
            	DataBaseHelper myDbHelper = new DataBaseHelper(MainActivity.this, MainActivity.this.getClass().getPackage().getName(), "guide.db");
                try {
                	myDbHelper.createDataBase();
        		} catch (IOException ioe) {
        			// Thrown on the worker thread, this Error is uncaught and ends the process,
        			// and the dialog is never dismissed.
        			throw new Error("Unable to create database");
        		}
                
                // The helper is only needed to create the file; the adapter opens its own
                // connection below.
                myDbHelper.close();
                
                // Under the lock that onDestroy takes, so the adapter is never closed while in use,
                // and nothing is opened once the screen is destroyed.
                synchronized (MainActivity.this) {
                	if (mDestroyed) {
                		return;
                	}
                	mDbAdapter = new GuideDbAdapter(getApplicationContext());
                	mDbAdapter.open();
                
                	// If the latitude/longitude fields are not filled yet, we populate them for each site
                	if (!mDbAdapter.isLatAndLonFilled()) {
                		fillLatAndLon();
                	}
                }
    			
                pd.dismiss();                
                // Signals completion to the handler, which runs on the main thread.
                handler.sendEmptyMessage(0);
            }
        };
        
        Thread mThread = new Thread(runnable);
        mThread.start();
        
        // Show address to user (if exists)
        showUserAddress();        
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Flurry statistics system starts here
		if (mInternetAccess && mAllowStats) {
			FlurryAgent.onStartSession(this, FLURRY_KEY);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Flurry statistics system ends here
		if (mInternetAccess && mAllowStats) {
			FlurryAgent.onEndSession(this);
	   }
	}

	@Override
	public void onDestroy() {
		// Closes the adapter that the worker thread opened in onCreate, if it has done so yet.
		synchronized (this) {
			mDestroyed = true;
			if (mDbAdapter != null) {
				mDbAdapter.close();
			}
		}
		super.onDestroy();
	}
	
	private void readPreferences() {
        // Get the xml/preferences.xml preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mInternetAccess = prefs.getBoolean("internetAccess", true);
        mAllowStats = prefs.getBoolean("stats", true);		
	}
	
	/**
	 * Reads each site's coordinates through Site and writes them back by id. It runs on the worker
	 * thread only when isLatAndLonFilled is false. An empty cursor skips the loop.
	 */
	protected void fillLatAndLon() {
		Cursor sCur = mDbAdapter.fetchAllSites();
		sCur.moveToFirst();
		for (int i = 0; i < sCur.getCount(); i++) {
			sCur.moveToPosition(i);
			Site s = Site.getSiteFromCursor(sCur);
			double lat = s.getLatitude();
			double lon = s.getLongitude();
			mDbAdapter.updateLatAndLon(s.getId(), lat, lon);
		}
		sCur.close();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean res;
        switch (item.getItemId()) {
        case R.id.PreferencesMenuButton:
        	res = true;
        	launchPreferencesActivity();
        	break;
        case R.id.GeolocationMenuButton:
        	// Flurry event to register the button pressed by the user, provided Internet access 
			// is enabled and that statistics are allowed by the user
			if (mInternetAccess && mAllowStats) {
				// This event carries no parameters.
				FlurryAgent.onEvent(FLURRY_EVENT_GEOLOCATION, null);
			}
        	res = true;
        	// GPS
        	mLocationManager.removeUpdates(mLocationListener);
			// A minimum time and distance of 0 deliver every fix the provider reports.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			// NETWORK
			if (mInternetAccess) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
			}
			showIndeterminateProgressBar();
			break;
        default:
        	// Unhandled items return false so the system can process them.
        	res = false;
            break;
        }
        return res;
    }
	
	protected void showUserAddress() {
		String addr = SitesCommon.getUserAddress();
		// A null address keeps the default buttons shown; otherwise the localized box replaces
		// them.
		if (addr != null) {
			findViewById(R.id.HighBoxButtons).setVisibility(View.GONE);
			findViewById(R.id.HighBoxLocalized).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.AddressText);
			tv.setText(addr);
		}
	}
	
	protected void cancelIndeterminateProgressBar() {
		setProgressBarIndeterminateVisibility(false);
	}
	
	protected void showIndeterminateProgressBar() {
		setProgressBarIndeterminateVisibility(true);
	}
	
	/*
	 * Listener to manage completion of the background thread work (DB access)
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}
	};
	
	
	// Auxiliary launch methods, one for every activity launch
	private void launchTipsActivity() {
		Intent intent = new Intent(this, TipsActivity.class);
		startActivity(intent);		
	}	
	private void launchNeighbourhoodsActivity() {
		Intent intent = new Intent(this, NeighbourhoodsActivity.class);
		startActivity(intent);		
	}
	private void launchSitesActivity(int siteTypeId) {
		Intent intent = new Intent(this, SitesListActivity.class);
		// The 0-based position of the pressed button within LowBoxLayout.
		intent.putExtra(SitesCommon.EXTRA_SITE_TYPE, siteTypeId);
		startActivity(intent);				
	}
	private void launchPreferencesActivity() {
		Intent intent = new Intent(this, PreferencesActivity.class);
		startActivity(intent);		
	}
}
