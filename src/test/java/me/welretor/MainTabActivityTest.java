/*
 * Checks the main screen's bottom bar under Robolectric. Selecting a tab loads its page into the
 * content WebView and sets the toolbar title; the selected tab colours its title while the first
 * tab hides its own. The selection survives activity recreation, badges render as a count, capped
 * text or a dot, and leaving the More menu takes its search field out of the toolbar. The helpers
 * reach tabs as bottom-bar children by position and read the last loaded URL from the shadow of
 * the current content fragment's WebView.
 */
package me.welretor;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.welretor.activity.MainTabActivity;
import me.welretor.bottombar.TabItemView;
import me.welretor.bottombar.ToolBar;
import me.welretor.ui.moremenu.MoreMenuFragment;

import static me.welretor.Screens.content;
import static me.welretor.Screens.idle;
import static me.welretor.Screens.searchViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * Position counts children of the bottom bar, so the last child is the More tab that
     * Screens.openMoreMenu selects.
     */
    private static TabItemView tab(MainTabActivity activity, int position) {
        return (TabItemView) ((ToolBar) activity.findViewById(R.id.bottom_bar)).getChildAt(position);
    }

    private static TextView title(TabItemView tab) {
        return (TextView) tab.findViewById(R.id.tab_title);
    }

    private static String loadedUrl(MainTabActivity activity) {
        return shadowOf((WebView) content(activity).getView()).getLastLoadedUrl();
    }

    @Test
    public void tabsSelectAndOpenTheirPages() {
        MainTabActivity activity = Screens.start(false);
        assertEquals("https://welretor.me/home", loadedUrl(activity));
        assertEquals("Home", activity.getMainToolbar().getTitle());
        assertEquals(View.VISIBLE, title(tab(activity, 0)).getVisibility());

        // The click goes to the tab's root layout, and idle() then lets the fragment change and
        // the page load run before the checks.
        tab(activity, 2).getRootLayout().performClick();
        idle();
        assertEquals("https://welretor.me/events", loadedUrl(activity));
        assertEquals("Events", activity.getMainToolbar().getTitle());
        assertEquals(activity.getResources().getColor(R.color.primary), title(tab(activity, 2)).getCurrentTextColor());
        // Tab 0 showed its title at start and hides it once tab 2 is chosen.
        assertEquals(View.GONE, title(tab(activity, 0)).getVisibility());
    }

    @Test
    public void leavingTheMoreMenuTakesItsSearchOutOfTheToolbar() {
        MainTabActivity activity = Screens.start(false);
        Screens.openMoreMenu(activity);
        assertTrue(content(activity) instanceof MoreMenuFragment);
        assertEquals(1, searchViews(activity).size());

        tab(activity, 1).getRootLayout().performClick();
        idle();
        assertEquals(0, searchViews(activity).size());
    }

    @Test
    public void selectedTabSurvivesRecreation() {
        // Started through Robolectric directly, without saving a user as Screens.start does.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        tab(controller.get(), 3).getRootLayout().performClick();
        idle();
        // recreate() rebuilds the activity, so controller.get() must be read again before checking
        // that tab 3 is still selected and its page is loaded.
        controller.recreate();
        idle();
        MainTabActivity activity = controller.get();
        assertEquals(View.VISIBLE, title(tab(activity, 3)).getVisibility());
        assertEquals(View.GONE, title(tab(activity, 0)).getVisibility());
        assertEquals("https://welretor.me/messages", loadedUrl(activity));
    }

    /**
     * Returns the badge text when its text view is visible, "dot" when only the circle is visible,
     * and the empty string otherwise.
     */
    private static String showBadge(MainTabActivity activity, int position, int count) {
        TabItemView tab = tab(activity, position);
        tab.getTabConfig().setBadgeCount(count);
        ((ToolBar) activity.findViewById(R.id.bottom_bar)).showBadge(tab.getTabConfig());
        boolean dot = tab.findViewById(R.id.badge_view_circle).getVisibility() == View.VISIBLE;
        return tab.getBadgeTextView().getVisibility() == View.VISIBLE ? tab.getBadgeTextView().getText().toString() : dot ? "dot" : "";
    }

    @Test
    public void badgesShowCountsCappedAtNinetyNineOrTheDot() {
        MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
        assertEquals("5", showBadge(activity, 0, 5));
        assertEquals("99+", showBadge(activity, 1, 150));
        assertEquals("dot", showBadge(activity, 2, -1));
        // Tab 3 first gets a count of 5, so the later 0 shows a visible badge being cleared rather
        // than one that never appeared.
        showBadge(activity, 3, 5);
        assertEquals("", showBadge(activity, 3, 0));
    }
}
