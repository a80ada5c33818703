/*
 * Builds the home screen: the layout is set first, then a ScreenManager over this activity and a
 * Controller that shares it with a Volley queue, and the controller is asked to fill the screen
 * from its cache. The drawer toggle held by the ScreenManager gets the post-create sync,
 * configuration changes and menu taps. The destroyed flag lets other code ask whether the activity
 * has ended.
 */
package com.zalnenor.clarin.oletv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;

/**
 * The home screen: tabs of news, the drawer with the sections, and search.
 */
public class MainActivity extends AppCompatActivity {
    private ScreenManager sm;
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sm = new ScreenManager(this);
        // The queue is built on the application context, not on this activity.
        Controller mcc = new Controller(sm, Volley.newRequestQueue(getApplicationContext()));
        mcc.getContentFromCache();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is synced after onCreate has restored the state, so its icon matches the
        // drawer's real state.
        sm.getmDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sm.getmDrawerToggle().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A tap that the toggle handles is consumed; any other tap falls through to the
        // superclass.
        return sm.getmDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass call, so the flag is already true while destruction runs.
        destroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyedMainActivity() {
        return destroyed;
    }
}
