package me.welretor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A part of the app that opens on its own: a FRAGMENT class shown in TabFragmentActivity, or an
 * ACTIVITY class started as it is, with its arguments
 */
public class MicroApp {

    public enum TYPE {
        FRAGMENT, ACTIVITY
    }

    private Bundle mArguments = new Bundle();
    private Class<?> mMicroAppClass;

    /**
     * The icon, name, title and type describe it in a launcher; its class and arguments start it
     */
    public MicroApp(String iconUrl, String name, String title, TYPE type) {
    }

    public void addArgument(String key, String value) {
        // Adding a key again replaces its value.
        mArguments.putString(key, value);
    }

    public void setMicroAppClass(Class<?> microAppClass) {
        mMicroAppClass = microAppClass;
    }

    /**
     * @return an intent for the micro app's class, with its arguments as extras
     */
    public Intent createActivityIntent(Context context) {
        // setMicroAppClass must be called first. The arguments are copied into the intent here, so
        // arguments added later don't reach it.
        return new Intent(context, mMicroAppClass).putExtras(mArguments);
    }
}
