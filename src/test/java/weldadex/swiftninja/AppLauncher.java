/*
 * Launches the login screen as the home screen would and records what it shows instead of
 * asserting on it. A launcher intent starts LoginActivity, and TestEnv.waitFor drives the main
 * looper until the sign-up link progress bar stops being visible. Only then is the decor view
 * drawn into a bitmap, saved as a PNG and walked by print. The stub started here belongs to this
 * run alone and is stopped at the end.
 */
package weldadex.swiftninja;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import driverapi.DriverApiStub;
import weldadex.swiftninja.views.activities.LoginActivity;

/**
 * Starts the app as the launcher does, under Robolectric, with the driver API stand-in on the port
 * of its settings, then writes the screen to target/screen.png and prints its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Made directly rather than through TestEnv.driverApi, so no DRIVER_API_URL preference is
        // written here.
        DriverApiStub driverApi = new DriverApiStub(-1);
        Settings.Secure.putString(TestEnv.app().getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(TestEnv.app(), LoginActivity.class.getName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Until the sign-up link has been fetched.
        TestEnv.waitFor(() -> activity.findViewById(R.id.link_signup_progress_bar).getVisibility() != View.VISIBLE);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; under the xhdpi qualifier one dp
        // is two pixels, so a 360dp width becomes 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen, "");
        System.out.println("Screen written to target/screen.png");
        driverApi.stop();
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView adds its text in quotes, then its hint or nothing, so the version label
        // prints as TextView "1.0.0" followed by a space.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" "
                + (((TextView) view).getHint() != null ? ((TextView) view).getHint() : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        // The instanceof check in the loop condition gives a plain View no iterations; each level
        // down indents two more spaces.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
