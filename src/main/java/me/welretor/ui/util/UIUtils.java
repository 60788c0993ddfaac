/*
 * Converts dp to whole pixels by screen density: 3 dp at 1.5 gives 4, truncated.
 */
package me.welretor.ui.util;

import android.content.Context;

public class UIUtils {

    public static int convertDPtoPX(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
