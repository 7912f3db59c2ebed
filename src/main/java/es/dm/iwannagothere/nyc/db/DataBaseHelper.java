package es.dm.iwannagothere.nyc.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Class to manage the pre-loaded database
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private static String DB_PATH;

    /**
     * DB_PATH and DB_NAME are static, so the most recently constructed helper sets them for every
     * instance.
     */
    private static String DB_NAME;

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Set by onUpgrade, which runs while the helper holds the file open, so that createDataBase
     * copies the asset once the helper has closed it.
     */
    private boolean myUpgradeNeeded;

    /**
     * Increase the database version to override old versions when there are
     * changes in the database between updates
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     * 
     * @param context
     */
    public DataBaseHelper(Context context, String packageName, String dbName) {
        // SQLiteOpenHelper calls onUpgrade when the stored version is below DATABASE_VERSION, and
        // createDataBase then re-copies the asset database.
        super(context, dbName, null, DATABASE_VERSION);
        myContext = context;
        DB_NAME = dbName;
        setDbPath();
    }

    private void setDbPath() {
        // The folder where the host keeps this app's databases, where GuideDbAdapter opens them.
        DataBaseHelper.DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException {

        // Must be checked before getReadableDatabase, because that call creates the file, after
        // which it would always appear to exist.
        boolean dbExist = checkDataBase();

        // By calling this method and empty database will be created into the
        // default system path
        // of your application so we are going to be able to overwrite that
        // database with our database.
        this.getReadableDatabase();
        // The file is only overwritten once the helper no longer holds it open.
        this.close();

        if (!dbExist || myUpgradeNeeded) {
            try {
                copyDataBase();
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * Check if the database already exist and is up to date to avoid
     * re-copying the file each time you open the application.
     * 
     * @return true if it exists and is up to date, false otherwise
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        boolean dbExists = false;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // Database doesn't exit yet.
        }

        if (checkDB != null) {
            try {
                // Force database replacement if the application has changed its
                // version code
                PackageManager pm = myContext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(myContext.getPackageName(), 0);
                int currentVersionCode = pi.versionCode;

                // Get database version and version code
                int dbVersionCode = -1;
                String query = "SELECT value FROM app_config WHERE key='db_version'";
                Cursor cursor = checkDB.rawQuery(query, null);
                cursor.moveToFirst();

                // The cursor is not advanced inside the loop, so only the first row's value is
                // used.
                for (int i = 0; i < cursor.getCount(); i++) {
                    int nameCol = cursor.getColumnIndex("value");
                    dbVersionCode = cursor.getInt(nameCol);
                }

                if (dbVersionCode < currentVersionCode) {
                    dbExists = false;
                } else {
                    dbExists = true;
                }

                cursor.close();
            } catch (Exception e) {
                Log.v("DataBaseHelper", e.getMessage());
            }

            checkDB.close();
        }

        return dbExists;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = null;
        try {
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } finally {
            // Close the streams
            myInput.close();
            if (myOutput != null)
                myOutput.close();
        }
    }

    public void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // Read-only, so writes through myDataBase fail.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Builds one table per CSV asset, named after the file. The first line gives the column names
     * and every later line is one row. IOException is only printed, so a failure leaves the tables
     * built so far.
     */
    private void createIWGTDB(SQLiteDatabase db) {
        String csvFiles[] = {
                "categories", "improvements", "items", "pictures", "users"
        };

        try {

            ContentValues values;

            for (int i = 0; i < csvFiles.length; i++) {
                InputStream myInput = myContext.getAssets().open(csvFiles[i] + ".csv");
                InputStreamReader isr = new InputStreamReader(myInput);
                CSVReader reader = new CSVReader(isr);
                String[] nextLine;
                int lineCounter = 0;
                String columnNames[] = {
                    ""
                };
                while ((nextLine = reader.readNext()) != null) {
                    // First line holds the column names
                    if (0 == lineCounter) {
                        String query = "CREATE TABLE " + csvFiles[i] + " (";
                        for (int j = 0; j < nextLine.length; j++) {

                            // Rename the id field to _id
                            if (nextLine[j].equals("id")) {
                                // Renamed because queries key on _id, for example users._id in the
                                // joins.
                                nextLine[j] = "_id";
                            }

                            // For INTEGER or TEXT fields
                            if (nextLine[j].equals("_id") || nextLine[j].equals("user_id")
                                    || nextLine[j].equals("item_id")
                                    || nextLine[j].equals("category_id")) {
                                query += (nextLine[j] + " INTEGER");
                            } else {
                                query += (nextLine[j] + " TEXT");
                            }

                            // Set comma if needed
                            if (j != nextLine.length - 1)
                                query += ",";
                        }

                        // We need to add 4 columns for mathematical trick to
                        // calculate distances quickly
                        if (csvFiles[i].equals("items")) {
                            // Holds the precomputed sines and cosines of the coordinates.
                            // updateLatAndLon fills them, and the distance query reads them.
                            query += ", sin_lat NUMERIC, sin_lon NUMERIC, cos_lat NUMERIC, cos_lon NUMERIC";
                        }

                        // End the string
                        query += ");";

                        // Execute SQL sentence
                        db.execSQL(query);

                        lineCounter++;

                        // Save column names for future filling
                        columnNames = nextLine;
                    }

                    // Rest of lines, get the values of every column and put
                    // into db
                    else {
                        values = new ContentValues();
                        for (int k = 0; k < columnNames.length; k++) {
                            // Short lines are padded with empty strings, and fields beyond the
                            // header are dropped.
                            String value = "";
                            if (k < nextLine.length) {
                                value = nextLine[k];
                            }
                            values.put(columnNames[k], value);
                        }

                        // Avoid null coordinates
                        if (csvFiles[i].equals("items")) {
                            String lon = (String) values.get("long");
                            String lat = (String) values.get("lat");
                            // Sites with an empty lat or long are not inserted.
                            if (lon != null && !lon.equals("") && lat != null && !lat.equals("")) {
                                // columnNames[1] is the null-column hack, so each CSV header needs
                                // at least two columns.
                                db.insert(csvFiles[i], columnNames[1], values);
                            }
                        } else {
                            db.insert(csvFiles[i], columnNames[1], values);
                        }
                    }
                }

                isr.close();
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {

        // Copy the DB content: createDataBase does it once the helper has closed the file, and
        // a failed copy throws from there.
        myUpgradeNeeded = true;
    }
}
