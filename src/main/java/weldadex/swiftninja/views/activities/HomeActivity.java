package weldadex.swiftninja.views.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

// TODO skeleton
public class HomeActivity extends AppCompatActivity {
    public DrawerLayout getDrawerLayout() { return null; }
    public void showCurrentRoutesTab() { }
    public void showOpenRoutesTab() { }
}
