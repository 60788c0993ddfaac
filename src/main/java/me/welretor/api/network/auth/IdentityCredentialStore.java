/*
 * Stores the access and refresh tokens in their own private "identity" preferences file, apart
 * from the app state, and hands them back together as one Credential pair with no setters.
 */
package me.welretor.api.network.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the identity server's access and refresh tokens
 */
public class IdentityCredentialStore {
    private static final String PREFERENCES = "identity";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String REFRESH_TOKEN = "refreshToken";
    private SharedPreferences mPreferences;

    public IdentityCredentialStore(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return the saved credential, with null tokens where none are saved
     */
    public Credential get() {
        // Both tokens are read together; either may be null, for example before the first token
        // request.
        return new Credential(mPreferences.getString(ACCESS_TOKEN, null), mPreferences.getString(REFRESH_TOKEN, null));
    }

    public void save(String accessToken, String refreshToken) {
        // commit blocks until the write is done, rather than queuing it as apply does.
        mPreferences.edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).commit();
    }

    public static class Credential {
        private String mAccessToken;
        private String mRefreshToken;

        public Credential(String accessToken, String refreshToken) {
            mAccessToken = accessToken;
            mRefreshToken = refreshToken;
        }

        public String getAccessToken() {
            return mAccessToken;
        }

        public String getRefreshToken() {
            return mRefreshToken;
        }
    }
}
