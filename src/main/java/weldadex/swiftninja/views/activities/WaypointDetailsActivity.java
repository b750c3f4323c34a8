/*
 * Sets activity_waypoint_details as its content through DrawerActivity's setContentViewWithDrawer,
 * after the base onCreate has run.
 */
package weldadex.swiftninja.views.activities;

import android.os.Bundle;

import weldadex.swiftninja.R;

/** Shows its title and the drawer, whose rows ask for confirmation here; the rest is outside this project. */
public class WaypointDetailsActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDrawer(R.layout.activity_waypoint_details);
    }
}
