/*
 * Volley HTTP stack that opens connections through OkHttp and adds a bearer token to every request
 * it sends. performRequest casts each request to NetworkRequester and gives that request's
 * callback to the shared IdentityTokenRefresher. If no access token is stored and the request
 * allows client credentials, it fetches one first. It then sets the Authorization header and,
 * unless the request already has a non-default retry policy, installs an IdentityRetryPolicy that
 * holds the same refresher and store.
 */
package me.welretor.api.network;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.network.auth.IdentityCredentialStore;
import me.welretor.api.network.auth.IdentityRetryPolicy;
import me.welretor.api.network.auth.IdentityTokenRefresher;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

public class ApiRequestStack extends HurlStack {

    private final OkUrlFactory mOkUrlFactory;
    private IdentityCredentialStore mCredentialStore;
    public static final int TIME_OUT = 50000;
    /**
     * One refresher serves every request on this stack, so its callback and client-credential flag
     * are shared state that each performRequest call overwrites.
     */
    private final IdentityTokenRefresher mIdentityTokenRefresher;

    public ApiRequestStack(IdentityCredentialStore credentialStore, ServiceInfo serviceInfo) {
        this.mCredentialStore = credentialStore;
        this.mOkUrlFactory = new OkUrlFactory(new OkHttpClient());
        this.mIdentityTokenRefresher = new IdentityTokenRefresher(credentialStore, serviceInfo);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // All connections come from the single OkHttpClient made in the constructor.
        HttpURLConnection httpURLConnection = mOkUrlFactory.open(url);
        // Below API 18 the Accept-Encoding header is set to an empty string; newer versions keep
        // what OkHttp sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            httpURLConnection.setRequestProperty("Accept-Encoding", "");
        }
        return httpURLConnection;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Every request must be a NetworkRequester, or this cast throws ClassCastException.
        NetworkRequester networkRequester = (NetworkRequester) request;
        mIdentityTokenRefresher.setApiRequestCallBack(networkRequester.getApiRequest().networkRequestCallBack);
        // isBlank counts null, empty and whitespace-only tokens as missing. The flag is set only
        // around this one refresh and reset afterwards, so it does not stay on in the shared
        // refresher.
        if (StringUtils.isBlank(mCredentialStore.get().getAccessToken()) && networkRequester.getApiRequest().isClientCredentialAllowed) {
            mIdentityTokenRefresher.setAllowClientCredentials(true);
            mIdentityTokenRefresher.refreshToken();
            mIdentityTokenRefresher.setAllowClientCredentials(false);
        }
        additionalHeaders.put("Authorization", "Bearer " + mCredentialStore.get().getAccessToken());

        // A null or DefaultRetryPolicy is replaced, but any other custom policy on the request is
        // kept.
        if(request.getRetryPolicy() == null || request.getRetryPolicy() instanceof DefaultRetryPolicy){
            // Passes TIME_OUT with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new IdentityRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT, mIdentityTokenRefresher, networkRequester.getApiRequest().isClientCredentialAllowed));
        }

        return super.performRequest(request, additionalHeaders);
    }

}
