/*
 * Helpers shared by the site list and map screens: intent extra keys, the last known user location
 * and address held in static fields, the category button bar, screen switching, distance
 * formatting, the category query and the popularity hearts. A category is a zero-based button
 * index in the UI and that index plus one as a database category id. Tapping a button in the bar
 * highlights it and calls back into the hosting activity, which must implement SitesActivity, to
 * store the index and reload its list.
 */
package es.dm.iwannagothere.nyc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.dm.iwannagothere.nyc.db.GuideDbAdapter;
import es.dm.iwannagothere.nyc.db.Site;

public class SitesCommon {

	protected static final String EXTRA_SITE_ID = "siteId";
	protected static final String EXTRA_SITE_TYPE = "siteTypeId";
	protected static final String EXTRA_USER_LOCATION = "userLocation";
	public static final String EXTRA_SITE = "site";
    /**
     * Static, so every screen sees the same value; while it is null getCursor uses the plain
     * category query and list rows show no distance.
     */
    private static Location mUserLocation;
    private static String mUserAddress;
		
	public static Location getUserLocation() {
		return mUserLocation;
	}

	public static void setUserLocation(Location mUserLocation) {
		SitesCommon.mUserLocation = mUserLocation;
	}
	
	public static String getUserAddress() {
		return mUserAddress;
	}

	public static void setUserAddress(String userAddress) {
		SitesCommon.mUserAddress = userAddress;
	}

	/**
	 * Highlights the child at index buttonSelected and installs listeners on every child; each
	 * child of BrowserButtonsLayout must be an ImageButton for the cast to succeed. Highlighting
	 * goes through setButtonPressedByResource, so it already calls setButtonSelected and
	 * updateListAndRefresh on the activity.
	 */
	protected static void configButtons(final Activity activity, int buttonSelected) {
		
		LinearLayout browserButtonsLayout = (LinearLayout) activity.findViewById(R.id.BrowserButtonsLayout);
		
		for (int i = 0 ; i < browserButtonsLayout.getChildCount() ; i++) {
			final ImageButton imageButton = (ImageButton) browserButtonsLayout.getChildAt(i);
			
			if (i == buttonSelected) {
				setButtonPressedByResource(activity, imageButton.getId());
			}
			
			imageButton.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Selection happens on key release; returning false leaves the event to other
					// handlers.
					if (event.getAction() == KeyEvent.ACTION_UP) {				
						setButtonPressedByResource(activity, v.getId());
					} 
					return false;
				}
			});
			
			imageButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						setButtonPressedByResource(activity, v.getId());
					}
					// Returning true consumes every touch event, so the button's own click
					// handling does not run; selection happens here on ACTION_UP.
					return true;
				}
			});
			
		}
		
	}
	
	/**
	 * Gives the child whose view id matches the selected background and all others the normal one,
	 * then passes its index to the activity and reloads the list. If no id matches, every button
	 * is drawn unselected and the activity is not called.
	 */
	protected static void setButtonPressedByResource(final Activity activity, int imageButtonResource) {

		LinearLayout browserButtonsLayout = (LinearLayout) activity.findViewById(R.id.BrowserButtonsLayout);
		
		for (int i = 0 ; i < browserButtonsLayout.getChildCount() ; i++) {
			ImageButton imageButton = (ImageButton) browserButtonsLayout.getChildAt(i);
			
			if (imageButton.getId() == imageButtonResource) {
				imageButton.setBackgroundResource(R.drawable.little_button_selected);
				((SitesActivity) activity).setButtonSelected(i);
				((SitesActivity) activity).updateListAndRefresh();
			} else {
				imageButton.setBackgroundResource(R.drawable.little_button);
			}
		}
		
	}
	
	protected static void launchSitesActivity(Activity activity, int siteTypeId) {
		Intent intent = new Intent(activity, SitesListActivity.class);
		intent.putExtra(EXTRA_SITE_TYPE, siteTypeId);
		activity.startActivity(intent);
		// finish() ends the current screen so list and map replace each other instead of stacking
		// up.
		activity.finish();
	}
	
	protected static void launchSitesMapActivity(Activity activity, int siteTypeId) {
		Intent intent = new Intent(activity, SitesMapActivity.class);
		intent.putExtra(EXTRA_SITE_TYPE, siteTypeId);
		activity.startActivity(intent);
		activity.finish(); 
	}
	
    protected static String formatDistance(float distance) {    
    	
    	String formatedDistance;
    	
    	int rDistance = Math.round(distance);
    	
    	// Strictly above 1000 m the distance is shown in km with one decimal, e.g. 1260 m gives
    	// 12.6, rounded to 13, then "1.3 Km."; exactly 1000 stays "1000 m.".
    	if (rDistance > 1000) {
    		float tempFloat = rDistance / 100f;
    		int tempInt = Math.round(tempFloat);
    		float floatWithOneDecimal = tempInt / 10f;
    		formatedDistance = String.valueOf(floatWithOneDecimal) + " Km.";
    	} else {
    		formatedDistance = rDistance + " m.";
    	}   
    	
    	return formatedDistance;
    }
    
	protected static Cursor getCursor(GuideDbAdapter dbAdapter, int buttonSelected) {
		Cursor cursor;		
		// The zero-based button index plus one is the category id; with a known user location the
		// sites come ordered by distance from it.
		if (SitesCommon.getUserLocation() == null) {
			cursor = dbAdapter.fetchAllSitesByCategoryId(buttonSelected + 1);
		} else {
			Location userLocation = SitesCommon.getUserLocation();
			cursor = dbAdapter.fetchAllSitesByCategoryOrderByDistance(buttonSelected + 1, userLocation.getLatitude(), userLocation.getLongitude());
		}	
		return cursor;
	}
	
	public static void setPopularityView(LinearLayout linearLayout, float popularityLevel) {

		linearLayout.removeAllViews();

		// Math.round rounds halves up, so 2.5 lights 3 of the MAX_POPULARITY hearts and 2.4 lights
		// 2.
		int popularityRounded = Math.round(popularityLevel);

		for (int i = 1 ; i <= Site.MAX_POPULARITY ; i++) {
			ImageView imageView = new ImageView(
					linearLayout.getContext());

			if (i <= popularityRounded) {
				imageView.setImageResource(R.drawable.corazon_on);
			} else {
				imageView.setImageResource(R.drawable.corazon_off);
			}

			linearLayout.addView(imageView);
		}

	}
}
