/*
 * Holds one Volley RequestQueue for the whole process, created on first use, and reads the
 * signed-in user through StateManager.
 */
package me.welretor;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.network.ApiRequestStack;
import me.welretor.api.network.auth.IdentityCredentialStore;
import me.welretor.model.User;

public class WelreTorApplication extends Application {
    private RequestQueue mRequestQueue;

    public static User getUser(Context context) {
        return StateManager.getUser(context);
    }

    /**
     * @return the app's Volley queue, whose requests carry the identity server's bearer token
     */
    public RequestQueue getRequestQueue() {
        // Created lazily, so every later call returns the same queue and it is started only once.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new ApiRequestStack(new IdentityCredentialStore(this), new ServiceInfo(this)));
        }
        return mRequestQueue;
    }
}
