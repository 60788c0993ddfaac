package me.welretor.bottombar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main Toolbar layout, holds a list of TabConfig and TabItemView and manages the interaction between the two
 */
public class ToolBar extends LinearLayout {
    private List<TabConfig> mItems = new ArrayList<>();
    private List<TabItemView> mTabs = new ArrayList<>();
    private boolean shyHeightAlreadyCalculated;
    private Map<TabConfig, TabItemView> viewMap = new HashMap<>();
    private int mPrimaryColor;
    private int selectedTabIndex;
    private static final String SELECTED_TAB = "selectedTab";
    private static final String SUPER_STATE = "superState";


    /**
     * creates the ToolBar and keeps parent views from intercepting touches on the bar
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The click listener does nothing, but with the bar clickable, taps on it are consumed
        // here and not passed to views behind it.
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Blocks parent views such as scroll containers from taking over touches that
                // start on the bar; returning false lets the event continue normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * add a TabConfig list and create the necessary TabItemView
     * @param items
     */
    public void addTabs(List<TabConfig> items) {
        for (int i = 0; i < items.size(); i++) {
            addTab(items.get(i), i);
        }

    }

    public void setPrimaryColor(int primaryColor) {
        mPrimaryColor = primaryColor;
    }

    /**
     * select a specific tab by performing a click on it
     * @param position index of tab
     */
    public void selectTabAtPosition(int position) {
        if(position >= 0 && position < mTabs.size()) {
            mTabs.get(position).getRootLayout().callOnClick();
        }
    }

    /**
     * create and add a TabItem View from TabConfig to the BottomToolbar at a position, set interactions on click
     *
     * @param item
     * @param position
     */
    public void addTab(final TabConfig item, int position) {

        // Position must be in the range 0 to the current size, or the list throws
        // IndexOutOfBoundsException.
        mItems.add(position, item);

        // Each tab has weight 1, so the weight sum equal to the tab count gives every tab the same
        // width.
        setWeightSum(mItems.size());
        final TabItemView tabItem = new TabItemView(getContext(), item, mPrimaryColor);
        tabItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        tabItem.getRootLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselects the tab currently marked as selected before selecting the new one. At
                // first this is index 0, even though no tab has been selected yet.
                mTabs.get(selectedTabIndex).deSelectItem();
                tabItem.selectItem();
                selectedTabIndex = mTabs.indexOf(tabItem);

                tabItem.getTabConfig().getOnTabItemSelectedListener().OnTabSelected();

            }
        });

        addView(tabItem, position);
        viewMap.put(item, tabItem);
        mTabs.add(position, tabItem);

        // Every new tab starts deselected; a tab is selected only by a click or by restoring
        // state.
        tabItem.deSelectItem();

    }

    /**
     * call to hide the ToolBar
     * @param hideBottomBar
     */
    public void hideBottomBar(boolean hideBottomBar) {

        setVisibility(hideBottomBar ? GONE : VISIBLE);
    }

    /**
     * call to show a badge with count, can be 0 for no badge
     *
     * only call after initialisation with TabItemView and position
     *
     * @param tabConfig
     */
    public void showBadge(TabConfig tabConfig) {
        TabItemView itemView = viewMap.get(tabConfig);
        if(itemView != null) {

            // A badge count of 0 hides both the number and the dot. Negative counts go to
            // showBadge, which shows the dot alone.
            if(tabConfig.getBadgeCount() != 0) {
                itemView.showBadge(tabConfig.getBadgeCount());
            } else {
                itemView.hideBadge();
            }

        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.currentPage = selectedTabIndex;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from this class's onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedTabIndex = savedState.currentPage;
        if (mTabs.size() > selectedTabIndex) {

            // Only tab 0 is deselected, which matches the initial state, where tab 0 is the
            // default index.
            mTabs.get(0).deSelectItem();

            TabItemView tabItem = mTabs.get(selectedTabIndex);
            tabItem.selectItem();

            // Restoring calls the selection listener again, just as a user click would.
            tabItem.getTabConfig().getOnTabItemSelectedListener().OnTabSelected();

            requestLayout();
        }
    }

    /**
     * Saves the selected tab index along with the superclass state, so the selection survives
     * recreation.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
