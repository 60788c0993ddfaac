package me.welretor.views.microappnavigation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.activity.MainTabActivity;
import me.welretor.bottombar.TabConfig;
import me.welretor.ui.WebSiteFragment;
import me.welretor.ui.moremenu.MoreMenuFragment;

/**
 * Builds the TabConfigs of the bottom bar or of the More menu from the grid of the cloud config
 */
public class TabConfigBuilder {
    /**
     * The bottom bar shows this many grid items before its More tab; the More menu lists the rest
     */
    private static final int BOTTOM_BAR_ITEMS = 4;
    private List<TabConfig> mGridList;
    private MainTabActivity mActivity;
    private MainTabActivity.MODE mMode;

    public TabConfigBuilder(List<TabConfig> gridList, MainTabActivity activity, MainTabActivity.MODE mode) {
        mGridList = gridList;
        mActivity = activity;
        mMode = mode;
    }

    /**
     * @return the items of the mode, each opening its page when selected; the bottom bar's end with
     * the More tab
     */
    public List<TabConfig> build() {
        int bottomBarItems = Math.min(BOTTOM_BAR_ITEMS, mGridList.size());
        // Copied into a new list so adding the More tab does not write into the grid list. The
        // TabConfig objects stay shared, so the listeners set below land on the grid's own items
        List<TabConfig> tabConfigs = new ArrayList<>(mMode == MainTabActivity.MODE.MORE_MENU
                ? mGridList.subList(bottomBarItems, mGridList.size()) : mGridList.subList(0, bottomBarItems));

        // Each listener captures its own tabConfig, so each item opens its own url and title
        for (final TabConfig tabConfig : tabConfigs) {
            tabConfig.setOnTabItemSelectedListener(new TabConfig.OnTabItemSelectedListener() {
                @Override
                public void OnTabSelected() {
                    Bundle args = new Bundle();
                    args.putString("ARGS", tabConfig.getUrl());
                    args.putString("TITLE", tabConfig.getTitle());
                    WebSiteFragment fragment = new WebSiteFragment();
                    fragment.setArguments(args);
                    mActivity.showFragment(fragment);
                }
            });
        }

        if (mMode == MainTabActivity.MODE.BOTTOM_BAR) {
            TabConfig moreTab = new TabConfig(mActivity.getString(R.string.more), null, null, R.drawable.ic_more, TabConfig.IconType.DD_ICON);
            moreTab.setOnTabItemSelectedListener(new TabConfig.OnTabItemSelectedListener() {
                @Override
                public void OnTabSelected() {
                    mActivity.showFragment(new MoreMenuFragment());
                }
            });
            // Appended last, so it is always the bar's last position; the tests open the More menu
            // by selecting the last child
            tabConfigs.add(moreTab);
        }
        return tabConfigs;
    }
}
