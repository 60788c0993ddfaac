package me.welretor.api.network;

import com.android.volley.VolleyError;

/**
 * Gets the answer of an ApiRequest
 */
public interface NetworkRequestCallBack {
    /**
     * The body is decoded with the charset named in the response's headers.
     */
    void onSuccess(String response);

    void onError(VolleyError error);
}
