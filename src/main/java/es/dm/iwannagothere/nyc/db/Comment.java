/*
 * Holds one comment's id, text and author, built from the current row of a comment cursor.
 * getCommentFromCursor reads the comment_id and description columns and passes the same row to
 * User.getUserFromCursor. The query must therefore return the comment columns and the user columns
 * together in each row, as the aliased join in GuideDbAdapter.fetchCommentsBySite does.
 */
package es.dm.iwannagothere.nyc.db;

import android.database.Cursor;

public class Comment {

    private int mCommentId;

    private String mDescription;

    private User mUser;

    private static final String COLUMN_ID = "comment_id";

    private static final String COLUMN_DESCRIPTION = "description";

    /**
     * Constructor
     */
    public Comment(int commentId, String commentDescription) {
        mCommentId = commentId;
        mDescription = commentDescription;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public void setCommentId(int mCommentId) {
        this.mCommentId = mCommentId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    /**
     * Does not move the cursor; the caller positions it on a row first.
     */
    public static Comment getCommentFromCursor(Cursor c) {
        int nameCol = c.getColumnIndex(COLUMN_ID);
        int commentId = c.getInt(nameCol);
        nameCol = c.getColumnIndex(COLUMN_DESCRIPTION);
        String commentDescription = c.getString(nameCol);

        Comment comment = new Comment(commentId, commentDescription);

        // Insert user in comment
        User user = User.getUserFromCursor(c);
        comment.setUser(user);

        return comment;
    }

}
