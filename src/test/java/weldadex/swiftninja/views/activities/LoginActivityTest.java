/*
 * Checks LoginActivity: login against the stub, the errors shown for each kind of refusal, the
 * sign-up link and its retry, skipping the form for a saved session, the permission dialog, and
 * the version label and time sync. launch starts the screen as the launcher would, with an
 * optional task extra; login fills both fields, taps the button and idles the looper; dialog
 * returns the latest alert dialog as "title: message".
 */
package weldadex.swiftninja.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import driverapi.DriverApiStub;
import weldadex.swiftninja.R;
import weldadex.swiftninja.TestEnv;
import weldadex.swiftninja.services.TrueTimeService;
import weldadex.swiftninja.sharedpreferences.SharedPreferencesRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A null task gives the plain login form; SHOW_INBOX and SYNC_ROUTES are used by the session
     * test.
     */
    private static LoginActivity launch(String task) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(TestEnv.app(), LoginActivity.class.getName()).putExtra("task", task);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.edit_login_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void knownUserLogsInAndOpensHome() throws Exception {
        DriverApiStub stub = TestEnv.driverApi();
        LoginActivity activity = launch(null);
        login(activity, "driver1", "secret1");
        // Login answers arrive off the main thread, so the test waits for the screen to finish
        // instead of idling once.
        TestEnv.waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferencesRepositoryImpl session = new SharedPreferencesRepositoryImpl(TestEnv.app());
        assertEquals("Aminah Yusof", session.getUserName());
        // The saved token must be one the stub handed out, showing the session came from the
        // stub's answer.
        assertTrue(session.isResupplyDriver() && stub.hasSession(session.getSessionToken()));
    }

    @Test
    public void refusedLoginsShowTheirErrors() throws Exception {
        DriverApiStub stub = TestEnv.driverApi();
        LoginActivity activity = launch(null);
        // The one request made at launch is awaited first, so the count check below sees only
        // requests caused by these logins.
        TestEnv.waitFor(() -> stub.getReceived().size() == 1);
        login(activity, "driver1", "");
        EditText username = activity.findViewById(R.id.edit_login_username);
        EditText password = activity.findViewById(R.id.edit_login_password);
        assertEquals("Enter your password", password.getError());
        login(activity, "", "secret1");
        assertEquals("Enter your username", username.getError());
        // The earlier password error is cleared when the username is the field at fault.
        assertNull(password.getError());
        // Still one request: a blank field stops the login before anything is sent.
        assertEquals(1, stub.getReceived().size());

        // Each change below stays in place for the attempts after it, so the order matters: the
        // device id is emptied before the last two attempts, and the unreachable URL comes last.
        login(activity, "driver1", "wrong");
        TestEnv.waitFor(() -> dialog().equals("Login failed: The username or password of driver1 is wrong."));
        login(activity, "newdriver", "secret3");
        TestEnv.waitFor(() -> dialog().startsWith("Server error: Your account is not set up"));
        Settings.Secure.putString(TestEnv.app().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        login(activity, "driver1", "secret1");
        TestEnv.waitFor(() -> dialog().equals("Server error: The server answered: The device id is missing"));
        TestEnv.driverApiUnreachable();
        login(activity, "driver1", "secret1");
        TestEnv.waitFor(() -> dialog().startsWith("No connection: Could not reach the server."));
    }

    @Test
    public void signUpLinkOpensBrowserOrOffersRetry() throws Exception {
        DriverApiStub stub = TestEnv.driverApi();
        // The stub exists but the app's URL points elsewhere, so the sign-up link fetch at launch
        // fails.
        TestEnv.driverApiUnreachable();
        LoginActivity activity = launch(null);
        View retry = activity.findViewById(R.id.text_retry);
        View link = activity.findViewById(R.id.text_link_signup);
        TestEnv.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.link_signup_progress_bar).getVisibility());

        // Points the URL back at the stub and empties its list, so the only request recorded is
        // the one the retry makes.
        TestEnv.driverApi();
        retry.performClick();
        TestEnv.waitFor(() -> link.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
        link.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8089/signup", browser.getDataString());
        // A GET has no body, so the recorded line ends in a space after the path.
        assertEquals("GET /signup-link ", stub.getReceived().get(0));
    }

    @Test
    public void loggedInDriverSkipsTheFormByTask() throws Exception {
        TestEnv.loggedIn("driver2", "secret2");
        LoginActivity inbox = launch("SHOW_INBOX");
        // With a session saved, the screen finishes as soon as it is set up and opens the screen
        // for the task.
        assertTrue(inbox.isFinishing());
        assertEquals(MessengerActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        LoginActivity sync = launch("SYNC_ROUTES");
        assertEquals(HomeActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        // SYNC_ROUTES also leaves a sync_route_pending flag for the home screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(TestEnv.app()).getBoolean("sync_route_pending", false));
    }

    @Test
    public void permissionsRefusedForGoodLeadToAppSettings() throws Exception {
        TestEnv.driverApi();
        LoginActivity activity = launch(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Every entry is PackageManager.PERMISSION_DENIED (-1), one for each of the four
        // permissions the test expects to be asked for.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        assertEquals("Permissions needed: The app needs the location, phone and camera permissions."
                + " Allow them in the app settings.", dialog());
        // Takes the permission request off the queue, so the next call returns the settings
        // intent.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission request
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names the app's own package, so the settings open on this app's details.
        assertEquals("package:weldadex.swiftninja", settings.getDataString());

        // Back from the settings with the permissions still refused: the dialog comes again.
        ShadowAlertDialog.reset();
        // Coming back from settings makes the screen check again, and with the permissions still
        // refused the dialog returns.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(dialog().startsWith("Permissions needed"));
    }

    @Test
    public void showsVersionAndSyncsTimeOnResume() throws Exception {
        DriverApiStub stub = TestEnv.driverApi();
        LoginActivity activity = launch(null);
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        // Launching also asked for TrueTimeService; it is started here as Android would start it.
        Intent service = TestEnv.runNextService();
        assertEquals(TrueTimeService.class.getName(), service.getComponent().getClassName());
        assertEquals("START_SYNC", service.getAction());
        // The service's sync shows up at the stub as a GET of the root path.
        TestEnv.waitFor(() -> stub.getReceived().contains("GET / "));
    }
}
