/*
 * Stand-in for the repackaged commons-lang3 that the app was built with: no registry serves the
 * org.apache.commons.lang3.repacked package, so the two methods that the app calls hand on to
 * commons-lang3 itself.
 */
package org.apache.commons.lang3.repacked;

public class StringUtils {

    public static boolean isBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isBlank(cs);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(cs);
    }
}
