package me.welretor.image;

import android.content.Context;

public class Utils {

    /**
     * @return the app's string resource named key where there is one, else key itself
     */
    public static String getLocalizeString(Context context, String key) {
        // getIdentifier gives 0 when no string has that name. So "menu_search" resolves to its
        // text, while "Home Page" comes back unchanged.
        int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return stringId != 0 ? context.getString(stringId) : key;
    }
}
