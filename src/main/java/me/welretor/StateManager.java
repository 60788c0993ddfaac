/*
 * Persists the signed-in user and the profile-viewed flag in the private "state" SharedPreferences
 * file, and reads one flag from the cloud config. Each getter builds its answer from the stored
 * keys and falls back to defaults when nothing was saved.
 */
package me.welretor;

import android.content.Context;
import android.content.SharedPreferences;

import me.welretor.model.User;
import me.welretor.util.CloudConfigFileManager;

/**
 * Keeps the app's state: the signed-in user and whether their profile was viewed
 */
public class StateManager {
    private static final String PREFERENCES = "state";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String USER_COMPLETE = "userComplete";
    private static final String PROFILE_VIEWED = "profileViewed";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static User getUser(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // With no user saved this yields User(0, "", false), so callers get id 0 rather than null.
        return new User(preferences.getLong(USER_ID, 0), preferences.getString(USER_NAME, ""),
                preferences.getBoolean(USER_COMPLETE, false));
    }

    /**
     * Signing in lies outside this code; it saves the signed-in user here
     */
    public static void saveUser(Context context, User user) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getUser already sees the new values.
        getPreferences(context).edit()
                .putLong(USER_ID, user.getUserId())
                .putString(USER_NAME, user.getName())
                .putBoolean(USER_COMPLETE, user.isComplete())
                .apply();
    }

    public static boolean getProfileViewed(Context context) {
        return getPreferences(context).getBoolean(PROFILE_VIEWED, false);
    }

    public static void saveProfileViewed(Context context, boolean viewed) {
        getPreferences(context).edit().putBoolean(PROFILE_VIEWED, viewed).apply();
    }

    public static boolean shouldHideAppByWelretorSection(Context context) {
        // getConfig throws IllegalStateException when no config copy can be parsed; a missing key
        // gives false.
        return CloudConfigFileManager.getConfig(context).optBoolean("hideAppByWelretorSection");
    }
}
