package me.welretor.api.network;

/**
 * A call to the API: a Volley Request.Method, url and body, whether the app may fetch a token with
 * its client credentials for it, and the callback that gets its answer
 */
public class ApiRequest {
    public final int method;
    public final String url;
    /**
     * Null sends no body. Otherwise the body is sent as UTF-8.
     */
    public final String body;
    public final boolean isClientCredentialAllowed;
    /**
     * Gets the answer and also any error of a token refresh made for this request.
     */
    public final NetworkRequestCallBack networkRequestCallBack;

    public ApiRequest(int method, String url, String body, boolean isClientCredentialAllowed, NetworkRequestCallBack networkRequestCallBack) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.isClientCredentialAllowed = isClientCredentialAllowed;
        this.networkRequestCallBack = networkRequestCallBack;
    }
}
