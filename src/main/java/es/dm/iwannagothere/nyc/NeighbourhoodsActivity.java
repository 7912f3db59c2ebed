package es.dm.iwannagothere.nyc;

import android.app.Activity;
import android.os.Bundle;

/**
 *
 * Neighbourhood and transportation tips activity. This activity is very simple and it only shows 
 * a long text so no custom classes were done and a xml layout file is used instead of doing it programatically.
 **/
public class NeighbourhoodsActivity extends Activity {
	/**
	 * Called when the activity is first created.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All content comes from the neighbourhoods layout, and no state is kept, so there is
        // nothing to restore.
        setContentView(R.layout.neighbourhoods);
    }
}
