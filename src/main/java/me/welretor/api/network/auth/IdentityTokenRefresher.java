package me.welretor.api.network.auth;

import com.android.volley.VolleyError;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.network.NetworkRequestCallBack;

/**
 * Fetches new tokens from the identity server with the OAuth2 token request and saves them. Each
 * Volley network thread runs one request and its retries at a time, so they are set per thread.
 */
public class IdentityTokenRefresher {
    private final IdentityCredentialStore mCredentialStore;
    private final ServiceInfo mServiceInfo;
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * A thread that never set this reads null, which is taken as not allowed.
     */
    private final ThreadLocal<Boolean> mAllowClientCredentials = new ThreadLocal<>();
    /**
     * Null on threads that never set it. Failures are then told to no one.
     */
    private final ThreadLocal<NetworkRequestCallBack> mApiRequestCallBack = new ThreadLocal<>();

    public IdentityTokenRefresher(IdentityCredentialStore credentialStore, ServiceInfo serviceInfo) {
        mCredentialStore = credentialStore;
        mServiceInfo = serviceInfo;
    }

    public void setAllowClientCredentials(boolean allowClientCredentials) {
        mAllowClientCredentials.set(allowClientCredentials);
    }

    public void setApiRequestCallBack(NetworkRequestCallBack apiRequestCallBack) {
        mApiRequestCallBack.set(apiRequestCallBack);
    }

    /**
     * Asks for tokens with the refresh token where one is saved, else with the client credentials
     * while they are allowed. A refused or failed refresh keeps the saved tokens and is told to the
     * API request's callback.
     */
    public synchronized void refreshToken() {
        String refreshToken = mCredentialStore.get().getRefreshToken();
        FormEncodingBuilder form = new FormEncodingBuilder()
                .add("client_id", mServiceInfo.getClientId())
                .add("client_secret", mServiceInfo.getClientSecret());
        // A missing or blank refresh token falls through to the client_credentials grant.
        if (StringUtils.isNotBlank(refreshToken)) {
            form.add("grant_type", "refresh_token").add("refresh_token", refreshToken);
        } else if (Boolean.TRUE.equals(mAllowClientCredentials.get())) {
            form.add("grant_type", "client_credentials");
        } else {
            // No request is made and nothing is saved or reported. retry() still returns, so the
            // request goes out again with the saved bearer.
            return;
        }

        try {
            Request request = new Request.Builder().url(mServiceInfo.getTokenUrl()).post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            // The body is read before the status check so that the refusal's message carries it.
            // string() also closes the body.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("Token request refused: " + response.code() + " " + body);
            }
            JSONObject tokens = new JSONObject(body);
            // A missing access_token throws JSONException. An answer without refresh_token keeps
            // the old refresh token.
            mCredentialStore.save(tokens.getString("access_token"), tokens.optString("refresh_token", refreshToken));
        } catch (IOException | JSONException e) {
            if (mApiRequestCallBack.get() != null) {
                // The error is only reported here. The saved tokens stay as they were, and retry()
                // still returns.
                mApiRequestCallBack.get().onError(new VolleyError(e));
            }
        }
    }
}
