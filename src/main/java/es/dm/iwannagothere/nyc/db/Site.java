/*
 * Holds one place's data (name, description, address, coordinates, author, popularity, id and
 * picture URLs) as a serializable value object. getSiteFromCursor builds a Site from the row a
 * database Cursor is on, finding each column by the names in the string constants below.
 * getLocation turns the stored coordinates into an Android Location. Picture URLs are not read
 * from the cursor, so callers must set them separately.
 */
package es.dm.iwannagothere.nyc.db;

import android.database.Cursor;
import android.location.Location;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class that represents a site.
 */
public class Site implements Serializable {

	/**
	 * Kept fixed so that Java serialization accepts stored or passed Site objects as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private String address;
	private double latitude;
	private double longitude;
	private String authorName;
	private float popularity;
	private int siteId;
	private Vector<String> picturesUrls;
	
	/**
	 * Top of the popularity scale; setPopularity stores any float without checking it against this
	 * bound.
	 */
	public static final int MAX_POPULARITY = 5;
	/**
	 * Column names that getSiteFromCursor looks up, so a query must return its columns under
	 * exactly these names, in any order.
	 */
	public static final String ID = "_id";
	public static final String NAME = "title";
	public static final String DESCRIPTION = "description";
	public static final String ADDRESS = "address";
	public static final String LONGITUDE = "long";
	public static final String LATITUDE = "lat";
	public static final String POPULARITY = "popularity";
	public static final String IMG_URL = "url";
	/**
	 * The author column is the only one allowed to be absent from the cursor; see the -1 check in
	 * getSiteFromCursor.
	 */
	public static final String AUTHOR_NAME = "login";
	/**
	 * Not read by getSiteFromCursor; it only names a column for code elsewhere.
	 */
	public static final String CATEGORY_ID = "category_id";
	
	public Site(String name) {
		this.name = name;
	}

	public int getId() {
		return siteId;
	}
	
	public void setId(int id) {
		this.siteId = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAuthorName() {
		return authorName;
	}
	
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	
	public float getPopularity() {
		return popularity;
	}
	
	public void setPopularity(float popularity) {
		this.popularity = popularity;
	}

	/**
	 * Returns the stored Vector itself, which is null until setPicturesUrls has been called.
	 */
	public Vector<String> getpicturesUrls() {
		return picturesUrls;
	}
	
	public void setPicturesUrls(Vector<String> picturesUrls) {
		this.picturesUrls = picturesUrls;
	}
	
	/**
	 * Builds a new Location on each call, with a fixed provider string, so callers can change the
	 * result without touching the Site.
	 */
	public Location getLocation() {
		Location siteLocation = new Location("iwannagothere");
		siteLocation.setLatitude(latitude);
		siteLocation.setLongitude(longitude);
		return siteLocation;
	}
	
	/**
	 * This method returns a site given a cursor pointing to it.
	 * 
	 * @param cursor cursor pointing to a site.
	 * 
	 * @return a Site based on the current state of the cursor.
	 */
	public static Site getSiteFromCursor(Cursor cursor) {
		int index, siteId; 
		double siteLongitude, siteLatitude;
		String siteName, siteAddress, siteDescription, authorName = null;
		float popularity;
		
		// The cursor must already be on a valid row; each value is taken by column name, not by
		// position.
		index = cursor.getColumnIndex(Site.ID); 
		siteId = cursor.getInt(index);

		index = cursor.getColumnIndex(Site.NAME);
		siteName = cursor.getString(index);

		index = cursor.getColumnIndex(Site.DESCRIPTION);
		siteDescription = cursor.getString(index);

		index = cursor.getColumnIndex(Site.ADDRESS);
		siteAddress = cursor.getString(index);

		index = cursor.getColumnIndex(Site.LONGITUDE);
		siteLongitude = cursor.getDouble(index);

		index = cursor.getColumnIndex(Site.LATITUDE);
		siteLatitude = cursor.getDouble(index);
		
		index = cursor.getColumnIndex(Site.POPULARITY);
		popularity = cursor.getFloat(index);
		
		// getColumnIndex returns -1 for a missing column, so without a login column authorName
		// stays null instead of failing.
		index = cursor.getColumnIndex(Site.AUTHOR_NAME);
		if (index != -1) {
			authorName = cursor.getString(index);
		}
		
		// picturesUrls is left null here.
		Site siteItem = new Site(siteName);

		siteItem.setId(siteId);
		siteItem.setDescription(siteDescription);
		siteItem.setAddress(siteAddress);
		siteItem.setLatitude(siteLatitude);
		siteItem.setLongitude(siteLongitude);
		siteItem.setPopularity(popularity);
		siteItem.setAuthorName(authorName);
		
		return siteItem;
	}
}
