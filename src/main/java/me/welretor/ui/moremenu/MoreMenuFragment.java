/*
 * Hosts the more-menu list and a search bar placed in the main toolbar. onCreate builds the menu's
 * TabConfigs from the cloud grid list and keys them by URL in insertion order, so rows follow
 * build order and a repeated URL keeps its first position but the last config. Badge counts passed
 * in through setBadgeListTab are copied onto matching configs when the view is created; showBadge
 * applies later counts and refreshes the adapter with a fresh copy of the map's values. Every
 * lifecycle step casts the host to MainTabActivity.
 */
package me.welretor.ui.moremenu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welretor.R;
import me.welretor.activity.MainTabActivity;
import me.welretor.analytics.MetricBuilder;
import me.welretor.bottombar.TabConfig;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.itemlists.GlobalSearchFragment;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.views.GlobalSearchView;
import me.welretor.views.microappnavigation.TabConfigBuilder;

public class MoreMenuFragment extends BaseFragment{


    private List<TabConfig> mBadgeListTabs;
    private Map<String,TabConfig> tabConfigMap = new LinkedHashMap<>();

    private MoreMenuAdapter adapter;
    private GlobalSearchView mSearchView;
    private RecyclerView recyclerView;

    /**
     * Only stores the list; its counts are applied in onCreateView, so a call after the view
     * exists has no effect until the view is created again.
     */
    public void setBadgeListTab(List<TabConfig> badgeListTabs) {
        mBadgeListTabs = badgeListTabs;

    }

    /**
     * Needs onCreateView to have run, since it uses the adapter. An unknown URL changes no count,
     * but the list is still rebuilt and fully redrawn.
     */
    public void showBadge(TabConfig tabConfig) {
        if(tabConfigMap.get(tabConfig.getUrl())!=null){
            tabConfigMap.get(tabConfig.getUrl()).setBadgeCount(tabConfig.getBadgeCount());
        }

        adapter.setConfigList(new ArrayList<>(tabConfigMap.values()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainTabActivity activity = (MainTabActivity) getActivity();
        TabConfigBuilder tabConfigBuilder = new TabConfigBuilder(CloudConfigFileManager.getGridList(activity), activity, MainTabActivity.MODE.MORE_MENU);
        List<TabConfig> tabConfigList = tabConfigBuilder.build();

        for (TabConfig tabConfig : tabConfigList) {
           tabConfigMap.put(tabConfig.getUrl(),tabConfig);
        }

        mSearchView = new GlobalSearchView(activity);

        setupSearch();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView)inflater.inflate(R.layout.more_menu_recyclerview,container,false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only URLs already in the map receive counts; others are ignored.
        if(mBadgeListTabs!=null && mBadgeListTabs.size()>0){
            for (TabConfig tabConfig: mBadgeListTabs) {
                if(tabConfigMap.get(tabConfig.getUrl())!=null){
                    tabConfigMap.get(tabConfig.getUrl()).setBadgeCount(tabConfig.getBadgeCount());
                }
            }

        }

        // The adapter gets a copy of the list but the same TabConfig objects, so later count
        // changes reach it through those objects.
        adapter = new MoreMenuAdapter(new ArrayList<>(tabConfigMap.values()));

        recyclerView.setAdapter(adapter);

        return recyclerView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        sendViewMetric();
    }


    protected void setupSearch() {
        // Touching the input does not focus it; the click listeners below open the search fragment
        // instead.
        mSearchView.getSearchInputView().setFocusableInTouchMode(false);
        mSearchView.setSearchIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGlobalSearch();
                mSearchView.setInputVisible(true, false);
            }
        });
        mSearchView.setSearchTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGlobalSearch();
            }
        });

        mSearchView.setQueryHint(getActivity().getString(R.string.menu_search));
    }

    @Override
    public void onResume() {
        super.onResume();
        MainTabActivity activity = (MainTabActivity) getActivity();
        Toolbar mainToolbar = activity.getMainToolbar();
        // The search view built in onCreate is added back to the toolbar on every resume, right
        // after the activity's removeToolbarViews call.
        activity.removeToolbarViews();
        mainToolbar.addView(mSearchView);
        setDisplayHomeAsUpEnabled(false);
        setDisplayShowHomeEnabled(false);
        setDisplayShowTitleEnabled(false);
    }

    protected void showGlobalSearch() {
        MainTabActivity activity = (MainTabActivity) getActivity();
        // The bottom bar is hidden before the search fragment is shown.
        activity.changeBottomBarVisibility(false);
        activity.showFragment(new GlobalSearchFragment());
    }



    private void sendViewMetric() {
        MetricBuilder.create("view", "moreButtonMenu").track();
    }
}
