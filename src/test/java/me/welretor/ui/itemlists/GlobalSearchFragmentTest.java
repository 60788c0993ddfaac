/*
 * Checks the global search opened from the More menu's toolbar field. Tapping the field or its
 * icon replaces the content with the search list and hides the bottom bar. Typing finds items by
 * part of their title, ignoring case, and choosing a result opens its page. Back returns to the
 * menu, and the toolbar holds one search view throughout.
 */
package me.welretor.ui.itemlists;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.welretor.R;
import me.welretor.Screens;
import me.welretor.activity.MainTabActivity;
import me.welretor.ui.moremenu.MoreMenuFragment;
import me.welretor.views.GlobalSearchView;

import static me.welretor.Screens.content;
import static me.welretor.Screens.idle;
import static me.welretor.Screens.searchViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchFragmentTest {

    /**
     * When the search is shown, the search fragment is the content and the bottom bar is GONE;
     * otherwise the bar is VISIBLE. Either way there must be exactly one search view.
     */
    private static void assertSearchShown(MainTabActivity activity, boolean shown) {
        assertEquals(shown, content(activity) instanceof GlobalSearchFragment);
        assertEquals(shown ? View.GONE : View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(1, searchViews(activity).size());
    }

    @Test
    public void tapOnTheMenuFieldOpensTheSearchThatFindsItems() {
        MainTabActivity activity = Screens.start(false);
        Screens.openMoreMenu(activity);
        GlobalSearchView field = searchViews(activity).get(0);
        assertEquals("Search", field.getSearchInputView().getHint().toString());
        // Because the field is not focusable in touch mode, a tap goes straight to its click
        // listener instead of focusing it first.
        assertFalse(field.getSearchInputView().isFocusableInTouchMode());

        field.getSearchInputView().performClick();
        idle();
        assertSearchShown(activity, true);
        ListView results = (ListView) content(activity).getView();
        EditText input = searchViews(activity).get(0).getSearchInputView();
        input.setText("CENT");
        assertEquals(1, results.getCount());
        assertEquals("Help Center", results.getItemAtPosition(0));
        // An empty query lists nothing rather than every item.
        input.setText("");
        assertEquals(0, results.getCount());

        input.setText("partn");
        shadowOf(results).performItemClick(0);
        idle();
        assertEquals("https://welretor.me/partners", shadowOf((WebView) content(activity).getView()).getLastLoadedUrl());
    }

    @Test
    public void tapOnTheIconOpensTheSearchAndBackReturnsToTheMenu() {
        MainTabActivity activity = Screens.start(false);
        Screens.openMoreMenu(activity);
        searchViews(activity).get(0).getChildAt(0).performClick();
        idle();
        assertSearchShown(activity, true);

        activity.onBackPressed();
        idle();
        assertSearchShown(activity, false);
        assertTrue(content(activity) instanceof MoreMenuFragment);
        // After Back the field is again not focusable in touch mode, so the next tap opens the
        // search again.
        assertFalse(searchViews(activity).get(0).getSearchInputView().isFocusableInTouchMode());
    }
}
