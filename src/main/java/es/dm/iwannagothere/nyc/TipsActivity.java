/*
 * Shows a screen of tips. The raw tips resource is read line by line as UTF-8, and the whole text
 * is put into one text view.
 */
package es.dm.iwannagothere.nyc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * Useful tips activity. Like NeighbourhoodsActivity it only shows a long text: the tips come from
 * the raw resource tips, put into the tips layout.
 **/
public class TipsActivity extends Activity {
	/**
	 * Called when the activity is first created.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips);

        TextView tipsText = (TextView) findViewById(R.id.TipsText);
        StringBuilder tips = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(R.raw.tips), "UTF-8"));
            String line;
            // readLine drops the line ends, so each line gets a '\n' back, and the text therefore
            // ends with one.
            while ((line = reader.readLine()) != null) {
                tips.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // Silence: the text shown stops where the reading failed
        }
        // Also runs after a read error, and then shows whatever was read before it.
        tipsText.setText(tips);
    }
}
