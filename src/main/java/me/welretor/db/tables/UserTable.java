package me.welretor.db.tables;

import android.net.Uri;

/**
 * Content addresses of the app's users
 */
public class UserTable {
    private static final Uri CONTENT_URI = Uri.parse("content://me.welretor/users");

    public static Uri buildGetByUserId(String userId) {
        return Uri.withAppendedPath(CONTENT_URI, userId);
    }
}
