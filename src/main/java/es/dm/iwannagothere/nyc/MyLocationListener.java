/*
 * Handles one location fix for the main screen. It stores the location and, when the
 * internetAccess preference allows, looks up a one-line address. It then asks the activity to show
 * the result and stop its progress indicator, and unregisters itself so later fixes are ignored.
 * The activity given to the constructor supplies the context, the location service and the
 * callbacks.
 */
package es.dm.iwannagothere.nyc;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Takes the first location fix asked for by the main menu: stores it with its address, has the
 * main menu show that address and stops the updates.
 */
public class MyLocationListener implements LocationListener {

	private static final String LOG_TAG = "iwannagothere - MyLocationListener";
	/**
	 * Used as the context for preferences, the geocoder and the location service, and told when
	 * the address is ready.
	 */
	private final MainActivity mActivity;

	public MyLocationListener(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored before the lookup, so the location is kept even when geocoding fails or is
		// skipped.
		SitesCommon.setUserLocation(location);

		// The address is looked up only when Internet access is allowed
		if (PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext())
				.getBoolean("internetAccess", true)) {
			try {
				List<Address> addresses = new Geocoder(mActivity).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					StringBuilder addressText = new StringBuilder();
					// Joins every address line with ", ": the lines "Times Square" and "New York,
					// NY 10036" give "Times Square, New York, NY 10036".
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (i > 0) {
							addressText.append(", ");
						}
						addressText.append(address.getAddressLine(i));
					}
					SitesCommon.setUserAddress(addressText.toString());
				}
			} catch (IOException e) {
				// On failure no address is set, but the screen is still updated and the updates
				// are still removed below.
				Log.w(LOG_TAG, "No address for the location: " + e.getMessage());
			}
		}

		// Runs on every fix, whether or not an address was found.
		mActivity.showUserAddress();
		mActivity.cancelIndeterminateProgressBar();

		// One fix is enough
		LocationManager locationManager = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);
		// Removes this listener from every provider it was registered on, GPS and network alike.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
