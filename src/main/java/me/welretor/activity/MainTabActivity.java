package me.welretor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import me.welretor.R;
import me.welretor.bottombar.ToolBar;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.views.GlobalSearchView;
import me.welretor.views.microappnavigation.TabConfigBuilder;

/**
 * The app's main screen: the main toolbar, the content of the selected tab and the bottom ToolBar
 */
public class MainTabActivity extends AppCompatActivity {

    /**
     * What a TabConfigBuilder builds: the bottom bar's tabs or the More menu's rows
     */
    public enum MODE {
        BOTTOM_BAR, MORE_MENU
    }

    /**
     * Screens add their own views to this toolbar. removeToolbarViews takes the search views back
     * out.
     */
    private Toolbar mMainToolbar;
    private ToolBar mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        mMainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mMainToolbar);

        mBottomBar = (ToolBar) findViewById(R.id.bottom_bar);
        mBottomBar.setPrimaryColor(ContextCompat.getColor(this, R.color.primary));
        // The tabs come from the cloud config's grid, read again each time the activity is
        // created.
        mBottomBar.addTabs(new TabConfigBuilder(CloudConfigFileManager.getGridList(this), this, MODE.BOTTOM_BAR).build());
        // A recreated activity gets its selected tab back from the bar's saved state
        if (savedInstanceState == null) {
            mBottomBar.selectTabAtPosition(0);
        }
    }

    public Toolbar getMainToolbar() {
        return mMainToolbar;
    }

    /**
     * remove the views that screens added to the main toolbar, such as the More menu's search view
     */
    public void removeToolbarViews() {
        // Walks from the end so that removing a child does not shift the children still to be
        // checked.
        for (int i = mMainToolbar.getChildCount() - 1; i >= 0; i--) {
            if (mMainToolbar.getChildAt(i) instanceof GlobalSearchView) {
                mMainToolbar.removeViewAt(i);
            }
        }
    }

    public void changeBottomBarVisibility(boolean visible) {
        // hideBottomBar takes true to hide, so the flag is inverted.
        mBottomBar.hideBottomBar(!visible);
    }

    /**
     * show a screen in the content, on the back stack, without the toolbar views of the last screen
     */
    public void showFragment(Fragment fragment) {
        // This runs before the replace, so the new screen can add its own views when it resumes
        // without meeting the last screen's views.
        removeToolbarViews();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
