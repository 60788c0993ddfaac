/*
 * Wraps an ApiRequest as a Volley Request<String>: the ApiRequest supplies method, url and body,
 * the raw response is decoded to text, and both success and failure end at the ApiRequest's
 * callback.
 */
package me.welretor.api.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/**
 * Volley request of an ApiRequest, delivering the response body or the error to its callback
 */
public class NetworkRequester extends Request<String> {
    private final ApiRequest mApiRequest;

    public NetworkRequester(ApiRequest apiRequest) {
        // No error listener is passed because deliverError is overridden to send errors to the
        // callback.
        super(apiRequest.method, apiRequest.url, null);
        mApiRequest = apiRequest;
    }

    public ApiRequest getApiRequest() {
        return mApiRequest;
    }

    @Override
    public byte[] getBody() {
        // A null body sends no request body; any other body is encoded as UTF-8.
        return mApiRequest.body == null ? null : mApiRequest.body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset from Content-Type; Volley's parser falls back to ISO-8859-1
        // when none is given.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mApiRequest.networkRequestCallBack.onSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        mApiRequest.networkRequestCallBack.onError(error);
    }
}
