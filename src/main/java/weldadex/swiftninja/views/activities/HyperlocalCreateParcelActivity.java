package weldadex.swiftninja.views.activities;

import android.support.v7.app.AppCompatActivity;

// TODO skeleton
public class HyperlocalCreateParcelActivity extends AppCompatActivity {
}
