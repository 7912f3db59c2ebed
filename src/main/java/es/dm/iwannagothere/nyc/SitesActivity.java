/*
 * Callbacks that SitesCommon's button handling calls on the hosting activity.
 */
package es.dm.iwannagothere.nyc;

public interface SitesActivity {
	
	public void setButtonSelected(int button);
	
	public void updateListAndRefresh();

}
