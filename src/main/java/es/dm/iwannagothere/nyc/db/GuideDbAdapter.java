/*
 * Runs the read queries and coordinate updates for sites, comments and pictures on the file
 * guide.db. open must be called before any query, since it creates the inner helper and the
 * writable database that every method uses; close releases them. Methods that return a Cursor
 * leave closing it to the caller, while the other methods close their own cursor.
 */
package es.dm.iwannagothere.nyc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

public class GuideDbAdapter {

    private static final String KEY_ID = "_id";

    private static final String KEY_CATEGORY_ID = "category_id";

    private static final String KEY_LAT = "lat";

    private static final String KEY_LON = "long";

    /**
     * The four precomputed sin/cos columns let fetchAllSitesByCategoryOrderByDistance rank by
     * distance in plain SQL; updateLatAndLon fills them.
     */
    private static final String KEY_SIN_LAT = "sin_lat";

    private static final String KEY_SIN_LON = "sin_lon";

    private static final String KEY_COS_LAT = "cos_lat";

    private static final String KEY_COS_LON = "cos_lon";

    private static final String LOG_TAG = "GuideDbAdapter";

    private static final String TABLE_SITES = "items";

    private static final String TABLE_COMMENTS = "improvements";

    private static final String TABLE_PICTURES = "pictures";

    /**
     * Set by open; any query made before open throws NullPointerException because this is still
     * null.
     */
    private SQLiteDatabase mDb;

    private final Context mCtx;

    private DatabaseHelper mDbHelper;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public GuideDbAdapter(Context ctx) {
        mCtx = ctx;

    }

    /**
     * Open de database. If it cannot be opened, try to create a new instance of
     * the database. If it cannot be created, throw an exception to signal the
     * failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public GuideDbAdapter open() throws SQLException {
        // getWritableDatabase opens or creates guide.db through DatabaseHelper, running its
        // onUpgrade when the stored version is below 5.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public DatabaseHelper getDbHelper() {
        return mDbHelper;
    }

    /**
     * Return a list of all sites in the database
     * 
     * @return Cursor over all sites
     */
    public Cursor fetchAllSites() {
        Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_SITES, null);
        return cursor;
    }

    /**
     * Joins each site to its author's login and sorts the most popular first; only sites whose
     * user_id matches a users row are returned.
     */
    public Cursor fetchAllSitesByCategoryId(int categoryId) {
        Cursor cursor = mDb
                .rawQuery(
                        "SELECT "
                                + TABLE_SITES
                                + ".*,users.login FROM "
                                + TABLE_SITES
                                + " INNER JOIN users ON items.user_id=users._id WHERE category_id="
                                + categoryId + " ORDER BY items.popularity DESC", null);
        return cursor;
    }

    /**
     * Computes the cosine of the angular distance between each site and the user,
     * sin(lat1)sin(lat2) + cos(lat1)cos(lat2)cos(lon1-lon2), with the cosine of the longitude
     * difference expanded into the stored sin/cos columns so SQLite only multiplies and adds.
     * Larger values are closer, so DESC returns the nearest site first: a site at the user's point
     * scores 1, and one a quarter of the globe away scores 0.
     */
    public Cursor fetchAllSitesByCategoryOrderByDistance(int categoryId, double userLatitude,
            double userLongitude) {
        // Degrees to radians: 90 degrees gives PI/2, whose sine is 1.
        double userSinLatitude = Math.sin((Math.PI * userLatitude) / 180);
        double userSinLongitude = Math.sin((Math.PI * userLongitude) / 180);
        double userCosLatitude = Math.cos((Math.PI * userLatitude) / 180);
        double userCosLongitude = Math.cos((Math.PI * userLongitude) / 180);

        String query = "SELECT items.sin_lat*" + userSinLatitude + " + items.cos_lat*"
                + userCosLatitude + "*(" + "items.cos_lon*" + userCosLongitude + " + "
                + "items.sin_lon*" + userSinLongitude + ") as distance, "
                + "items.*, users.login FROM items INNER JOIN users ON items.user_id=users._id "
                + "WHERE category_id=" + categoryId + " ORDER BY distance DESC";

        Cursor cursor = mDb.rawQuery(query, null);
        return cursor;
    }

    /**
     * Return the URLs of all pictures associated with a site id
     * 
     * @return Vector of picture URLs
     */
    public Vector<String> fetchImagesBySiteId(int itemId) {
        Vector<String> picturesUrl = new Vector<String>();

        String query = "SELECT " + TABLE_PICTURES + ".url FROM " + TABLE_PICTURES
                + " WHERE item_id=" + itemId;

        Cursor cursor = mDb.rawQuery(query, null);

        cursor.moveToFirst();

        // moveToFirst before the loop and moveToNext at the end of each pass step through every
        // row; an empty result gives an empty Vector.
        for (int i = 0; i < cursor.getCount(); ++i) {
            int nameCol = cursor.getColumnIndex("url");
            String pictureUrl = cursor.getString(nameCol);
            picturesUrl.add(pictureUrl);
            cursor.moveToNext();
        }

        cursor.close();

        return picturesUrl;
    }

    /**
     * Stores the sin/cos of the given degrees for one row; returns true only when a row with that
     * _id was updated.
     */
    public boolean updateLatAndLon(long rowId, double lat, double lon) {
        ContentValues args = new ContentValues();
        args.put(KEY_SIN_LAT, Math.sin((Math.PI * lat) / 180));
        args.put(KEY_SIN_LON, Math.sin((Math.PI * lon) / 180));
        args.put(KEY_COS_LAT, Math.cos((Math.PI * lat) / 180));
        args.put(KEY_COS_LON, Math.cos((Math.PI * lon) / 180));

        return mDb.update(TABLE_SITES, args, KEY_ID + "=" + rowId, null) > 0;
    }

    /**
     * Checks only the first site row, whose sin_lat stays null until updateLatAndLon has run for
     * it.
     */
    public boolean isLatAndLonFilled() {
        Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_SITES + " LIMIT 1", null);
        cursor.moveToFirst();

        int nameCol = cursor.getColumnIndex(KEY_SIN_LAT);
        String sin_lat = cursor.getString(nameCol);

        cursor.close();

        return sin_lat != null;
    }

    /**
     * Returns -1 when no site has that id; with one match, the loop reads that row once.
     */
    public int getCategoryIdBySiteId(int itemId) {
        String query = "SELECT " + KEY_CATEGORY_ID + " FROM " + TABLE_SITES + " WHERE " + KEY_ID
                + "=" + itemId;
        Cursor cursor = mDb.rawQuery(query, null);
        cursor.moveToFirst();

        int categoryId = -1;

        for (int i = 0; i < cursor.getCount(); ++i) {
            int nameCol = cursor.getColumnIndex(KEY_CATEGORY_ID);
            categoryId = cursor.getInt(nameCol);
        }

        cursor.close();

        return categoryId;
    }

    /**
     * Aliases _id to comment_id so Comment.getCommentFromCursor finds it; the user_id, login and
     * avatar_url columns come from the same joined row.
     */
    public Cursor fetchCommentsBySite(int siteId) {
        String query = "SELECT " + TABLE_COMMENTS + "." + KEY_ID + " as comment_id, "
                + TABLE_COMMENTS + ".description, " + "users.login, users.avatar_url, "
                + "users._id as user_id " + "FROM " + TABLE_COMMENTS + " INNER JOIN users "
                + "ON users._id=" + TABLE_COMMENTS + ".user_id " + "WHERE " + TABLE_COMMENTS
                + ".item_id=" + siteId;

        Cursor cursor = mDb.rawQuery(query, null);

        return cursor;
    }

    /**
     * This creates/open the database.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Increase the database version to override old versions when there are
         * changes in the database between updates
         */
        protected static final int DATABASE_VERSION = 5;

        private static final String LOG_TAG = "GuideDbOpenHelper";

        private static final String DATABASE_NAME = "guide.db";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Only logs and calls onCreate, which has no body, so an upgrade leaves the existing
         * tables and rows in place.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            onCreate(db);
        }
    }

}
