/*
 * Builds the search list from the same config grid that the bottom bar and More menu use, and puts
 * its own GlobalSearchView into the main toolbar each time it resumes. Each edit of the text runs
 * a search that refills two parallel lists, the shown titles in the adapter and the matching
 * TabConfigs in mResults. A tap calls the selection listener of the tapped item.
 */
package me.welretor.ui.itemlists;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.activity.MainTabActivity;
import me.welretor.bottombar.TabConfig;
import me.welretor.image.Utils;
import me.welretor.ui.BaseFragment;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.views.GlobalSearchView;
import me.welretor.views.microappnavigation.TabConfigBuilder;

/**
 * Searches the app's items: lists those whose shown titles hold the text typed into the toolbar's
 * search field, each opening as its tab or menu row does. The bottom bar is hidden while it shows.
 */
public class GlobalSearchFragment extends BaseFragment {

    private List<TabConfig> mItems;
    /**
     * Kept index for index with mAdapter, so a list position maps straight to its item.
     */
    private List<TabConfig> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private GlobalSearchView mSearchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainTabActivity activity = (MainTabActivity) getActivity();
        List<TabConfig> gridList = CloudConfigFileManager.getGridList(activity);
        // The bottom bar's tabs end with the More tab, which is no item of the grid
        mItems = new TabConfigBuilder(gridList, activity, MainTabActivity.MODE.BOTTOM_BAR).build();
        // Drops the last bottom-bar entry, then appends the More menu rows, so bar items come
        // first in bar order.
        mItems.remove(mItems.size() - 1);
        mItems.addAll(new TabConfigBuilder(gridList, activity, MainTabActivity.MODE.MORE_MENU).build());

        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        mSearchView = new GlobalSearchView(activity);
        mSearchView.setQueryHint(getString(R.string.menu_search));
        mSearchView.getSearchInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the query and the titles are lowercased, so matching ignores case: "PRO"
                // finds "Profile".
                search(s.toString().toLowerCase());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mResults.get(position).getOnTabItemSelectedListener().OnTabSelected();
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainTabActivity activity = (MainTabActivity) getActivity();
        // Clearing the toolbar's search views also detaches mSearchView left from an earlier
        // resume, since adding a view that still has a parent throws.
        activity.removeToolbarViews();
        activity.getMainToolbar().addView(mSearchView);
        mSearchView.setInputVisible(true, true);
    }

    /**
     * Shows the bottom bar again once the list view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainTabActivity) getActivity()).changeBottomBarVisibility(true);
    }

    /**
     * list the items whose shown titles hold the query; an empty query lists nothing
     */
    private void search(String query) {
        mResults.clear();
        // Both lists are cleared together so their indexes stay matched.
        mAdapter.clear();
        for (TabConfig item : mItems) {
            // A title that names a string resource is shown and matched in its localized form,
            // otherwise as written.
            String title = Utils.getLocalizeString(getContext(), item.getTitle());
            // Without the empty check every title would match, since any string contains the empty
            // string.
            if (!query.isEmpty() && title.toLowerCase().contains(query)) {
                mResults.add(item);
                mAdapter.add(title);
            }
        }
    }
}
