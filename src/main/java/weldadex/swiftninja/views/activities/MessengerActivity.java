package weldadex.swiftninja.views.activities;

import android.support.v7.app.AppCompatActivity;

/** Opens and shows its title in the action bar; the rest of the screen is outside this project. */
public class MessengerActivity extends AppCompatActivity {
}
