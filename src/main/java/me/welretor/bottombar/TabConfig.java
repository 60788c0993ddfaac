package me.welretor.bottombar;

/**
 * Configuration of a Tab: title, page url, icon, badge count and what happens when it is selected
 */
public class TabConfig {

    /**
     * DD_ICON icons are tinted with the tab's state; IMAGE icons keep their own colors
     */
    public enum IconType {
        DD_ICON, IMAGE
    }

    public interface OnTabItemSelectedListener {
        /**
         * Called when the tab is selected, and when the item is picked from the search results.
         */
        void OnTabSelected();
    }

    private String mTitle;
    private String mUrl;
    private String mIconLocation;
    private int mIconImage;
    private IconType mIconType;
    /**
     * Starts at 0, which means no badge until setBadgeCount is called.
     */
    private int mBadgeCount;
    private OnTabItemSelectedListener mOnTabItemSelectedListener;

    /**
     * @param iconLocation location of the icon for Picasso, or null to use iconImage
     * @param iconImage drawable resource id of the icon, 0 for none
     */
    public TabConfig(String title, String url, String iconLocation, int iconImage, IconType iconType) {
        // A new config has no badge and no listener.
        mTitle = title;
        mUrl = url;
        mIconLocation = iconLocation;
        mIconImage = iconImage;
        mIconType = iconType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getIconLocation() {
        return mIconLocation;
    }

    public int getIconImage() {
        return mIconImage;
    }

    public IconType getIconType() {
        return mIconType;
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    /**
     * @param badgeCount 0 for no badge, a negative count for the dot alone
     */
    public void setBadgeCount(int badgeCount) {
        mBadgeCount = badgeCount;
    }

    public OnTabItemSelectedListener getOnTabItemSelectedListener() {
        return mOnTabItemSelectedListener;
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener onTabItemSelectedListener) {
        mOnTabItemSelectedListener = onTabItemSelectedListener;
    }
}
