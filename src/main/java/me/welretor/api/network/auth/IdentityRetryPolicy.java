package me.welretor.api.network.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retries as Volley's default policy does, and retries an auth failure (401 or 403) once with the
 * token refreshed, so that the retry carries the new bearer
 */
public class IdentityRetryPolicy implements RetryPolicy {
    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;
    private final IdentityTokenRefresher mIdentityTokenRefresher;
    private final boolean mAllowClientCredentials;
    /**
     * Set on the first auth failure and never cleared, so one policy refreshes the token at most
     * once per request.
     */
    private boolean mTokenRefreshed;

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
        // Volley gives an AuthFailureError for a 401 or 403 answer. The first one is retried with
        // a refreshed token, besides the retries that other errors get.
        if (error instanceof AuthFailureError && !mTokenRefreshed) {
            mTokenRefreshed = true;
            // Client credentials are allowed only for this refresh. The setting is per thread, and
            // the same thread runs other requests next.
            mIdentityTokenRefresher.setAllowClientCredentials(mAllowClientCredentials);
            mIdentityTokenRefresher.refreshToken();
            mIdentityTokenRefresher.setAllowClientCredentials(false);
            // The token retry uses none of mMaxNumRetries and does not grow the timeout.
            return;
        }
        mCurrentRetryCount++;
        // The float result is truncated to an int. With a multiplier of 1.0, 2500 ms grows to 5000
        // ms and then to 10000 ms.
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
        // With mMaxNumRetries at 1, the second counted error is thrown. A second auth failure
        // counts like any other error.
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
