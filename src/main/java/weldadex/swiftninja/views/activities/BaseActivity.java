/*
 * Adds only an abstract hook to AppCompatActivity, so every subclass must return its content view.
 */
package weldadex.swiftninja.views.activities;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** A screen of the app; getContentView is the view that holds its content. */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract View getContentView();
}
