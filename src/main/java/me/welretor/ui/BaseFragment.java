/*
 * Gives fragments shortcuts that toggle the home, up and title displays of their host's support
 * action bar.
 */
package me.welretor.ui;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that sets up the support action bar of its activity
 */
public class BaseFragment extends Fragment {

    protected void setDisplayHomeAsUpEnabled(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    protected void setDisplayShowHomeEnabled(boolean enabled) {
        getSupportActionBar().setDisplayShowHomeEnabled(enabled);
    }

    protected void setDisplayShowTitleEnabled(boolean enabled) {
        getSupportActionBar().setDisplayShowTitleEnabled(enabled);
    }

    /**
     * Works only while the fragment is attached to an AppCompatActivity; otherwise getActivity is
     * null or the cast fails.
     */
    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
