/*
 * Shows a tab row and a text line that always repeats the selected tab's title; an intent flag can
 * open the screen on the second tab. The layout goes in through DrawerActivity's
 * setContentViewWithDrawer, and the drawer and the two tab selectors are public so that other code
 * can drive this screen.
 */
package weldadex.swiftninja.views.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import butterknife.Bind;

import weldadex.swiftninja.R;

/** The driver's home: the current routes and open routes tabs (their lists are outside this project). */
public class HomeActivity extends DrawerActivity {

    @Bind(R.id.tabs) TabLayout mTabs;
    @Bind(R.id.text_tab_shown) TextView mTextTabShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDrawer(R.layout.activity_home);

        // Only selection updates the text; unselecting or reselecting a tab changes nothing.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTextTabShown.setText(tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Checked after the listener is attached, so that switching to the second tab also updates
        // mTextTabShown.
        if (getIntent().getBooleanExtra("showAvailableRoutesTab", false)) {
            showOpenRoutesTab();
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void showCurrentRoutesTab() {
        mTabs.getTabAt(0).select();
    }

    public void showOpenRoutesTab() {
        mTabs.getTabAt(1).select();
    }
}
