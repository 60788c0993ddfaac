/*
 * Checks the More menu list as the main screen shows it for the saved test user: a profile card
 * first, one row per menu page, and a footer with Settings and the about entry. The helpers read a
 * row's texts and badge through the RecyclerView's view holders, check metrics by searching the
 * messages logged under the app's tag, and turn the next started intent into a running activity.
 * The positions used throughout are 0 for the card, 1 and 2 for the pages and 3 for the footer.
 */
package me.welretor.ui.moremenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.Collections;

import me.welretor.R;
import me.welretor.Screens;
import me.welretor.activity.MainTabActivity;
import me.welretor.activity.TabFragmentActivity;
import me.welretor.bottombar.TabConfig;
import me.welretor.ui.DDPreferencesFragmentActivity;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DDLog;

import static me.welretor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    /**
     * The icon of row 2; dropping it from Picasso's cache makes the next bind of that row load it
     * again.
     */
    private static final String PARTNERS_ICON = "file:///android_asset/icons/partners.png";
    private MainTabActivity mActivity;
    private RecyclerView mMenu;

    private void open(boolean profileComplete) {
        mActivity = Screens.start(profileComplete);
        mMenu = Screens.openMoreMenu(mActivity);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // positions used must be on screen.
        return mMenu.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int viewId) {
        return ((TextView) row(position).findViewById(viewId)).getText().toString();
    }

    private String badge(int position) {
        View number = row(position).findViewById(R.id.badge_view);
        boolean dot = row(position).findViewById(R.id.badge_view_circle).getVisibility() == View.VISIBLE;
        // A row's layout may have no number view, hence the null check. A visible number wins over
        // the dot, and when neither is shown the result is the empty string.
        return number != null && number.getVisibility() == View.VISIBLE ? text(position, R.id.badge_view) : dot ? "dot" : "";
    }

    private static void assertTracked(String metric) {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DDLog.TAG)) {
            log.append(item.msg).append('\n');
        }
        // The search includes the trailing newline, so the metric must end a logged message.
        assertTrue(log.toString(), log.toString().contains("metric " + metric + "\n"));
    }

    private static <T extends Activity> T started(Class<T> activityClass) {
        // Takes the next intent the application recorded as started, checks its target class, and
        // builds that activity from it so the test can read what it shows.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void showsProfileCardMenuRowsAndFooter() {
        open(false);
        assertEquals(4, mMenu.getAdapter().getItemCount());
        assertEquals("AL", text(0, R.id.menu_image));
        assertEquals("Ada Lovelace", text(0, R.id.badge_item_name));
        assertEquals("Manage your profile", text(0, R.id.badge_item_description));
        // With an incomplete profile the card carries the dot; completeProfileShowsNoDot covers
        // the opposite case.
        assertEquals("dot", badge(0));
        assertEquals("Help Center", text(1, R.id.menu_title));
        assertEquals("Partners", text(2, R.id.menu_title));
        assertNotNull(((ImageView) row(2).findViewById(R.id.menu_image)).getDrawable());
        assertEquals("Settings", text(3, R.id.app_features));
        assertEquals("App by Welretor", text(3, R.id.about));
        assertTracked("view moreButtonMenu {}");
    }

    @Test
    public void profileCardOpensTheProfileAndClearsTheDotForGood() {
        open(false);
        row(0).performClick();
        idle();
        assertTracked("action profileButton {View=moreButtonMenu, UserId=42}");
        assertEquals("", badge(0));
        TabFragmentActivity profile = started(TabFragmentActivity.class);
        assertEquals("Manage your profile", profile.getTitle());
        assertEquals("Ada Lovelace", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("AL", ((TextView) profile.findViewById(R.id.profile_person)).getText().toString());

        // A fresh main activity and menu still show the card without the dot, so the cleared state
        // outlives the first activity.
        mMenu = Screens.openMoreMenu(Robolectric.setupActivity(MainTabActivity.class));
        assertEquals("", badge(0));
    }

    @Test
    public void rowIconComesFromItsLastBind() {
        open(false);
        RecyclerView.Adapter adapter = mMenu.getAdapter();
        RecyclerView.ViewHolder holder = mMenu.findViewHolderForAdapterPosition(2);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.menu_image);
        // After the cache entry is dropped, the bind for row 2 starts a load, and the bind for row
        // 1 right after it on the same holder takes over the icon. Once idle has run, the icon
        // must still be row 1's drawable and not the late row 2 icon.
        Picasso.with(mActivity).invalidate(PARTNERS_ICON);
        adapter.onBindViewHolder(holder, 2);
        adapter.onBindViewHolder(holder, 1);
        Drawable help = icon.getDrawable();
        idle();
        assertSame(help, icon.getDrawable());

        Picasso.with(mActivity).invalidate(PARTNERS_ICON);
        adapter.onBindViewHolder(holder, 2);
        // This time row 2 is bound last, and after the load has time to finish the icon must
        // differ from row 1's.
        System.gc();
        idle();
        assertNotSame(help, icon.getDrawable());
    }

    @Test
    public void completeProfileShowsNoDot() {
        open(true);
        assertEquals("", badge(0));
    }

    @Test
    public void rowOpensItsPage() {
        open(false);
        row(1).performClick();
        idle();
        assertEquals("https://welretor.me/help", shadowOf((WebView) Screens.content(mActivity).getView()).getLastLoadedUrl());
    }

    @Test
    public void settingsAndAboutOpenTheirScreens() {
        open(false);
        // Settings and the about entry are views inside footer row 3, not rows of their own.
        row(3).findViewById(R.id.app_features).performClick();
        assertTracked("action settingsOption {View=moreButtonMenu}");
        assertEquals("Settings", started(DDPreferencesFragmentActivity.class).getTitle());

        row(3).findViewById(R.id.about).performClick();
        assertTracked("action menuItem {View=moreButtonMenu, Url=https://welretor.me/about}");
        TabFragmentActivity about = started(TabFragmentActivity.class);
        assertEquals("App by Welretor", about.getTitle());
        WebView page = (WebView) about.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("https://welretor.me/about", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void cloudConfigFlagHidesAppByWelretor() throws Exception {
        // Adds the flag to the current cloud config and writes the result to the app's private
        // file; this must happen before open so the menu sees it.
        String config = CloudConfigFileManager.getConfig(RuntimeEnvironment.getApplication())
                .put("hideAppByWelretorSection", true).toString();
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("cloud_config.json", 0)) {
            out.write(config.getBytes("UTF-8"));
        }
        open(false);
        assertEquals(View.GONE, row(3).findViewById(R.id.about).getVisibility());
    }

    private static TabConfig badged(String url, int count) {
        // Only the URL and the badge count matter here, since badges are matched to rows by URL.
        TabConfig tabConfig = new TabConfig(null, url, null, 0, TabConfig.IconType.DD_ICON);
        tabConfig.setBadgeCount(count);
        return tabConfig;
    }

    @Test
    public void badgesReachTheRowsOfTheirUrls() {
        mActivity = Screens.start(false);
        MoreMenuFragment menu = new MoreMenuFragment();
        menu.setBadgeListTab(Collections.singletonList(badged("https://welretor.me/help", 7)));
        mActivity.showFragment(menu);
        idle();
        mMenu = (RecyclerView) menu.getView();
        assertEquals("7", badge(1));

        menu.showBadge(badged("https://welretor.me/partners", -1));
        menu.showBadge(badged("https://welretor.me/help", 150));
        // A URL that has no row is passed over; the help row's 150 shows as "99+" and the partners
        // row's -1 shows as the dot.
        menu.showBadge(badged("https://welretor.me/nowhere", 3));
        idle();
        assertEquals("99+", badge(1));
        assertEquals("dot", badge(2));
    }
}
