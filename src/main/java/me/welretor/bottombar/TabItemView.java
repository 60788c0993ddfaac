/*
 * Builds one tab of the bottom bar from the tab_item layout. The constructor loads the icon,
 * either asynchronously from a URI with Picasso or from a resource id, and on Lollipop and later
 * sets a ripple background in the primary color. selectItem and deSelectItem swap the title's
 * visibility, the icon tint (primary color or gray), the vertical margins and the mSelected flag.
 * updateIconColor reads that flag, so an icon that Picasso finishes loading after a select call
 * still gets the right tint. showBadge chooses between a number badge and a plain dot, and
 * hideBadge hides both.
 */
package me.welretor.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * TabItemView class representing a Tab
 * Views are created from the tab_item layout xml and configured according to TabConfig
 */

public class TabItemView extends FrameLayout {
    private TabConfig mTabConfig;
    private TextView mTitleView;
    private ImageView mIconView;
    private TextView mBadgeView;
    private ImageView mBadgeCircle;
    private Context mContext;
    /**
     * Read by updateIconColor when an asynchronous icon load completes.
     */
    private boolean mSelected;
    private int mPrimaryColor;
    private LinearLayout mRootLayout;
    /**
     * Counts above this show the ninety_nine_plus string instead of the number.
     */
    private final static int MAX_BADGE_COUNT = 99;

    /**
     * creates a TabItemView from a TabConfig and a primary color
     * @param context
     * @param tabConfig
     * @param primaryColor
     */
    public TabItemView(final Context context, TabConfig tabConfig, int primaryColor) {
        super(context, null);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.tab_item, this);
        mRootLayout = (LinearLayout) view.findViewById(R.id.tab_item_container);
        mTitleView = (TextView) view.findViewById(R.id.tab_title);
        mIconView = (ImageView) view.findViewById(R.id.tab_icon);
        mBadgeView = (TextView) view.findViewById(R.id.badge_view);
        mBadgeCircle = (ImageView) view.findViewById(R.id.badge_view_circle);


        mTabConfig = tabConfig;
        mPrimaryColor = primaryColor;

        // A URI location takes precedence over a resource id. If there is no location and the id
        // is 0, the icon is left as the layout defines it.
        if (mTabConfig.getIconLocation() != null) {

            Picasso.with(context).load(Uri.parse(tabConfig.getIconLocation()))
                    .into(mIconView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // This runs after the load finishes, possibly after select or deselect
                            // calls, so the tint comes from mSelected at that moment.
                            updateIconColor();
                        }

                        @Override
                        public void onError() {
                            Log.e("Bottom bar", "Picasso error on loading icons");
                        }
                    });
        } else if (mTabConfig.getIconImage() != 0) {
            mIconView.setImageResource(tabConfig.getIconImage());
            // mSelected is still false during construction, so a resource icon starts gray until
            // selectItem runs.
            updateIconColor();
        }

        // RippleDrawable needs API 21, so older versions keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable drawable = (RippleDrawable) context.getDrawable(R.drawable.ripple_rectangle_drawable);
            // A single state set (enabled) maps to primaryColor, so the ripple uses the tab's
            // primary color.
            int[][] states = new int [][] {
                    new int[] { android.R.attr.state_enabled}, // enabled
            };

            int[] colors = new int[] {
                    primaryColor
            };
            ColorStateList colorList = new ColorStateList(states, colors);

            drawable.setColor(colorList);
            mRootLayout.setBackground(drawable);
        }
    }

    /**
     * @return a layout view representing the TabItem
     */
    public LinearLayout getRootLayout() {
        return mRootLayout;
    }

    /**
     *
     * @return configuration of a TabItem
     */
    public TabConfig getTabConfig() {
        return mTabConfig;
    }

    /**
     * highlight a TabItem via color and title
     */
    public void selectItem() {

        // The title is set again on each select because deSelectItem hides it.
        mTitleView.setText(mTabConfig.getTitle());
        mTitleView.setVisibility(VISIBLE);
        mTitleView.setTextColor(mPrimaryColor);

        if(mIconView.getDrawable() != null){

            // The tint only takes effect for DD_ICON icons, and invalidate redraws the view.
            colorImageDrawables(mIconView.getDrawable(), mPrimaryColor);
            mIconView.invalidate();
        }

        mSelected = true;

        // Selected and unselected tabs differ only in the equal top and bottom margins taken from
        // these two dimens.
        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.margin_selected);
        setMargins(mRootLayout, 0, marginTop, 0, marginTop);

    }

    /**
     * de-select or remove the highlight of a selected TabItem
     */
    public void deSelectItem() {

        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.margin_unselected);
        setMargins(mRootLayout, 0, marginTop, 0, marginTop);

        mTitleView.setVisibility(GONE);

        if(mIconView.getDrawable() != null) {

            colorImageDrawables(mIconView.getDrawable(), Color.GRAY);
            mIconView.invalidate();
        }

        mSelected = false;
    }

    /**
     * show a badge with specific count on the TabView, will accommodate badge size up to 99 after which it will show 99+
     * @param badgeCount
     */
    public void showBadge(int badgeCount){
        // Zero or negative counts show the dot without a number. For example, 5 shows "5", while
        // 150 exceeds 99 and shows the ninety_nine_plus text.
        if(badgeCount > 0) {
            mBadgeView.setVisibility(VISIBLE);
            mBadgeCircle.setVisibility(GONE);
            if(badgeCount > MAX_BADGE_COUNT){
                // The badge is resized to icon_view_width by margin_unselected and pinned to the
                // icon's top-right corner.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.icon_view_width), mContext.getResources().getDimensionPixelSize(R.dimen.margin_unselected));
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_icon);
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_icon);
                mBadgeView.setLayoutParams(lp);
                mBadgeView.setText(R.string.ninety_nine_plus);
            } else {
                mBadgeView.setText("" + badgeCount);
            }

        } else {
            // New params with no rules replace the icon's existing ones, making it an
            // icon_view_width square.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.icon_view_width), mContext.getResources().getDimensionPixelSize(R.dimen.icon_view_width));
            mIconView.setLayoutParams(lp);
            mBadgeView.setVisibility(GONE);
            mBadgeCircle.setVisibility(VISIBLE);
        }
    }

    public TextView getBadgeTextView() {
        return mBadgeView;
    }

    /**
     * hide the badge count and the badge circle if they are shown
     */
    public void hideBadge() {
        // Either view is hidden only if it is currently visible, so calling this when no badge is
        // shown changes nothing.
        if(mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) {
            mBadgeView.setVisibility(GONE);
        }
        if(mBadgeCircle != null && mBadgeCircle.getVisibility() == VISIBLE) {
            mBadgeCircle.setVisibility(GONE);
        }
    }

    private static int convertDPtoPX(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The value is truncated, not rounded. For example, 3dp at density 1.5 gives 4.5, which
        // becomes 4.
        return (int) (dp * metrics.density);
    }

    private void updateIconColor() {

        if(mSelected) {
            colorImageDrawables(mIconView.getDrawable(), mPrimaryColor);
        } else {
            colorImageDrawables(mIconView.getDrawable(), Color.GRAY);
        }
        mIconView.invalidate();
    }

    /**
     * Nothing happens unless the view's params are MarginLayoutParams. Setting the params again
     * makes the new margins take effect.
     */
    private void setMargins (View v, int l, int t, int r, int b){
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.setLayoutParams(p);
        }
    }

    /**
     * Returns null when there is no drawable or the icon type is not DD_ICON. Otherwise it returns
     * the wrapped drawable tinted with the given color.
     */
    private Drawable colorImageDrawables(Drawable drawable, int color) {

        Drawable coloredIcon = null;
        if(drawable != null && mTabConfig.getIconType() == TabConfig.IconType.DD_ICON) {

            coloredIcon = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(coloredIcon, color);
        }

        return coloredIcon;
    }
}
