/*
 * Helpers shared by the screen tests. start saves a signed-in user and launches the main activity,
 * idle drains the main looper, and the finders return the current content fragment and the search
 * views inside the main toolbar. Tests call start first and call idle after each action that posts
 * work.
 */
package me.welretor;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import me.welretor.activity.MainTabActivity;
import me.welretor.bottombar.ToolBar;
import me.welretor.model.User;
import me.welretor.views.GlobalSearchView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the main screen for a signed-in user and finds what it shows
 */
public class Screens {

    public static MainTabActivity start(boolean profileComplete) {
        // The user is saved before the activity is created; profileComplete decides whether the
        // More menu's profile card shows its dot.
        StateManager.saveUser(RuntimeEnvironment.getApplication(), new User(42, "Ada Lovelace", profileComplete));
        MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
        idle();
        return activity;
    }

    /**
     * run what the main looper has, with time for Picasso's icons to arrive
     */
    public static void idle() {
        // Twenty rounds advance the looper clock by 6 s in all and sleep about 1 s of real time,
        // so work finishing on other threads can post back between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            LockSupport.parkNanos(50000000);
        }
    }

    public static RecyclerView openMoreMenu(MainTabActivity activity) {
        ToolBar bar = (ToolBar) activity.findViewById(R.id.bottom_bar);
        // The More tab is the bar's last child.
        bar.selectTabAtPosition(bar.getChildCount() - 1);
        idle();
        return (RecyclerView) content(activity).getView();
    }

    public static Fragment content(MainTabActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public static List<GlobalSearchView> searchViews(MainTabActivity activity) {
        List<GlobalSearchView> searchViews = new ArrayList<>();
        for (int i = 0; i < activity.getMainToolbar().getChildCount(); i++) {
            if (activity.getMainToolbar().getChildAt(i) instanceof GlobalSearchView) {
                searchViews.add((GlobalSearchView) activity.getMainToolbar().getChildAt(i));
            }
        }
        return searchViews;
    }
}
