/*
 * Shows the preference screen built from the preferences XML resource; changes go to the default
 * shared preferences that the other screens read.
 */
package es.dm.iwannagothere.nyc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences of xml/preferences.xml: internet access and statistics. Every screen reads
 * them when it is created.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
