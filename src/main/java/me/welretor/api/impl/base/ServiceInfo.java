package me.welretor.api.impl.base;

import android.content.Context;

import me.welretor.R;

/**
 * Where the identity server takes token requests, and the app's client credentials there, from
 * the app's settings
 */
public class ServiceInfo {
    private String mTokenUrl;
    private String mClientId;
    private String mClientSecret;

    /**
     * The three values are read once here, from string resources, and never change afterward.
     */
    public ServiceInfo(Context context) {
        mTokenUrl = context.getString(R.string.identity_token_url);
        mClientId = context.getString(R.string.identity_client_id);
        mClientSecret = context.getString(R.string.identity_client_secret);
    }

    public String getTokenUrl() {
        return mTokenUrl;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }
}
