package me.welretor.api.network.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retries as Volley's default policy does, and on an auth failure (401 or 403) refreshes the token
 * first, so that the retry carries the new bearer
 */
public class IdentityRetryPolicy implements RetryPolicy {
    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;
    private final IdentityTokenRefresher mIdentityTokenRefresher;
    private final boolean mAllowClientCredentials;

    public IdentityRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier,
                               IdentityTokenRefresher identityTokenRefresher, boolean allowClientCredentials) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
        mIdentityTokenRefresher = identityTokenRefresher;
        mAllowClientCredentials = allowClientCredentials;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
        // Volley gives an AuthFailureError for a 401 or 403 answer
        if (error instanceof AuthFailureError) {
            mIdentityTokenRefresher.setAllowClientCredentials(mAllowClientCredentials);
            mIdentityTokenRefresher.refreshToken();
            mIdentityTokenRefresher.setAllowClientCredentials(false);
        }
    }
}
