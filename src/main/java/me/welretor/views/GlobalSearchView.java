/*
 * Builds the toolbar's search field in code rather than from a layout: a horizontal row with the
 * search icon first and a single-line text field after it. Callers get the field through
 * getSearchInputView, give the icon and the field separate click listeners, and then show, hide,
 * focus or hint the field.
 */
package me.welretor.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.welretor.R;

/**
 * The search field of the main toolbar: a search icon beside a text field
 */
public class GlobalSearchView extends LinearLayout {
    /**
     * The icon is the row's first child; tests reach it by index 0.
     */
    private ImageView mSearchIcon;
    private EditText mSearchInput;

    public GlobalSearchView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSearchIcon = new ImageView(context);
        mSearchIcon.setImageResource(R.drawable.ic_search);
        addView(mSearchIcon);
        mSearchInput = new EditText(context);
        mSearchInput.setSingleLine();
        // A width of zero with weight 1 makes the field fill whatever width the icon leaves, so
        // the icon keeps its natural size.
        addView(mSearchInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getSearchInputView() {
        return mSearchInput;
    }

    public void setSearchIconClickListener(OnClickListener listener) {
        mSearchIcon.setOnClickListener(listener);
    }

    public void setSearchTextViewClickListener(OnClickListener listener) {
        mSearchInput.setOnClickListener(listener);
    }

    /**
     * show or hide the text field
     * @param focus whether the shown field takes the focus
     */
    public void setInputVisible(boolean visible, boolean focus) {
        mSearchInput.setVisibility(visible ? VISIBLE : GONE);
        if (focus) {
            mSearchInput.requestFocus();
        }
    }

    public void setQueryHint(String hint) {
        mSearchInput.setHint(hint);
    }
}
