/*
 * Holds a user's numeric id, login and avatar URL. getUserFromCursor reads these from the row a
 * Cursor is on, looking them up by fixed column names. It is protected, so only this package or
 * subclasses can build users from query results.
 */
package es.dm.iwannagothere.nyc.db;

import android.database.Cursor;

public class User {
	private int mUserId;
	private String mUserLogin;
	private String mAvatarUrl;
	
	/**
	 * Private column names; a query whose result is passed to getUserFromCursor must expose
	 * user_id, login and avatar_url.
	 */
	private static final String COLUMN_ID = "user_id";
	private static final String COLUMN_LOGIN = "login";
	private static final String COLUMN_AVATAR_URL = "avatar_url";
	
	/**
	 * Constructor
	 */
	public User(int id, String userLogin, String avatarUrl) {
		mUserId = id;
		mUserLogin = userLogin;
		mAvatarUrl = avatarUrl;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int id) {
		this.mUserId = id;	
	}
	
	public String getUserLogin() {
		return mUserLogin;
	}

	public void setUserLogin(String mUserLogin) {
		this.mUserLogin = mUserLogin;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}
	
	protected static User getUserFromCursor(Cursor cursor) {
		int index, userId; 
		String userLogin, userAvatarUrl;
		
		// Unlike the author column in Site, none of these columns is checked for a -1 index.
		index = cursor.getColumnIndex(COLUMN_ID); 
		userId = cursor.getInt(index);
		
		index = cursor.getColumnIndex(COLUMN_LOGIN);
		userLogin = cursor.getString(index);
		
		index = cursor.getColumnIndex(COLUMN_AVATAR_URL);
		userAvatarUrl = cursor.getString(index);
		
		User user = new User(userId, userLogin, userAvatarUrl);
		
		return user;
	}

}
