package me.welretor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import me.welretor.ui.MicroApp;

/**
 * Shows the fragment of a FRAGMENT micro app with its arguments, titled with its "TITLE" argument;
 * Up closes it
 */
public class TabFragmentActivity extends AppCompatActivity {
    private static final String FRAGMENT_CLASS = "fragmentClass";

    public static Intent createIntent(Context context, MicroApp microApp) {
        // The micro app's own intent carries the arguments and names the fragment class
        Intent intent = microApp.createActivityIntent(context);
        // The class name is read here, before setClass replaces the component with this activity.
        intent.putExtra(FRAGMENT_CLASS, intent.getComponent().getClassName());
        return intent.setClass(context, TabFragmentActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on first creation. A recreated activity gets the fragment back from the fragment
        // manager, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            // The fragment gets every extra as its arguments, including fragmentClass and TITLE.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT_CLASS), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one.
        finish();
        return true;
    }
}
