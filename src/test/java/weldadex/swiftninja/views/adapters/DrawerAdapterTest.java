/*
 * Checks the navigation drawer that several screens share: its header and row labels, where each
 * row leads and which rows a driver sees. It also covers the leave-waypoint confirmation on the
 * details screen, logout against the driver API stub, and pushed messages shown over whichever
 * screen is open. Rows are reached by child index in the RecyclerView after idling the main
 * looper, so index 0 is the header and indices 1 to 5 are the rows in label order. Started
 * activities are read and consumed from the Robolectric shadow one at a time, so each assertion
 * sees only the launch caused by the step before it.
 */
package weldadex.swiftninja.views.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import driverapi.DriverApiStub;
import weldadex.swiftninja.R;
import weldadex.swiftninja.TestEnv;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.network.DriverApi;
import weldadex.swiftninja.repositories.RouteDataRepository;
import weldadex.swiftninja.services.LogoutService;
import weldadex.swiftninja.services.PushMessagingService;
import weldadex.swiftninja.sharedpreferences.SharedPreferencesRepositoryImpl;
import weldadex.swiftninja.views.activities.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerAdapterTest {

    /**
     * Idles first so the RecyclerView has laid out its children; without that, getChildAt finds no
     * rows.
     */
    private static RecyclerView drawer(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view_drawer);
    }

    /**
     * position is a child index, which matches the adapter position only while every row is on
     * screen.
     */
    private static String text(RecyclerView drawer, int position, int id) {
        return ((TextView) drawer.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicking a row here must not start anything until the Leave this waypoint? dialog is
     * confirmed. The intent returned is the one launched after the positive button is pressed and
     * the looper idles.
     */
    private static Intent clickConfirmed(Activity activity, RecyclerView drawer, int position) {
        drawer.getChildAt(position).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave this waypoint?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerShowsDriverAndEachRowOpensItsScreen() throws Exception {
        TestEnv.loggedIn("driver1", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView drawer = drawer(home);
        // Row 0 is the header with driver1's display name, and rows 1 to 5 follow in the order of
        // labels.
        assertEquals("Aminah Yusof", text(drawer, 0, R.id.driverName));
        String[] labels = {"Current routes", "Messages", "Handover scan", "Open routes", "Logout"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(drawer, i + 1, R.id.drawer_row_text));
        }
        // Messages and Handover scan start new activities. Open routes and Current routes stay in
        // HomeActivity and only change the shown tab, with tab 0 being current routes.
        drawer.getChildAt(2).performClick();
        assertEquals(MessengerActivity.class.getName(), opened(home));
        drawer.getChildAt(3).performClick();
        assertEquals(HandoverScanActivity.class.getName(), opened(home));
        drawer.getChildAt(4).performClick();
        assertEquals("Open routes", ((TextView) home.findViewById(R.id.text_tab_shown)).getText().toString());
        drawer.getChildAt(1).performClick();
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tabs)).getSelectedTabPosition());

        // For driver2 one row is collapsed to zero height instead of being removed, so child
        // indices stay as they were for driver1. Only Open routes at index 4 is hidden, which
        // leaves four of the five rows visible.
        TestEnv.loggedIn("driver2", "secret2");
        drawer = drawer(Robolectric.buildActivity(HomeActivity.class).setup().get());
        int visible = 0;
        for (int i = 1; i <= 5; i++) {
            visible += drawer.getChildAt(i).getHeight() > 0 ? 1 : 0;
        }
        assertEquals(0, drawer.getChildAt(4).getHeight());
        assertEquals(4, visible);
    }

    @Test
    public void waypointDetailsRowsAskFirst() throws Exception {
        TestEnv.loggedIn("driver1", "secret1");
        // Rows on this screen ask for confirmation first, unlike on HomeActivity.
        WaypointDetailsActivity details = Robolectric.buildActivity(WaypointDetailsActivity.class).setup().get();
        assertEquals("Waypoint details", details.getSupportActionBar().getTitle().toString());
        RecyclerView drawer = drawer(details);
        Intent openRoutes = clickConfirmed(details, drawer, 4);
        // The Open routes intent carries what HomeActivity needs to open on tab 1; building a
        // HomeActivity from that intent is how the test reads it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, openRoutes).setup().get();
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tabs)).getSelectedTabPosition());
        // Current routes returns to HomeActivity with exactly FLAG_ACTIVITY_CLEAR_TOP and no other
        // flag, and it finishes the details screen.
        Intent currentRoutes = clickConfirmed(details, drawer, 1);
        assertEquals(HomeActivity.class.getName(), currentRoutes.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, currentRoutes.getFlags());
        assertTrue(details.isFinishing());
    }

    @Test
    public void logoutIsRefusedWhileJobUpdatesWaitThenEndsTheSession() throws Exception {
        // The session token is read from preferences before logout, so the stub can be asked later
        // whether that session still exists.
        DriverApiStub stub = TestEnv.loggedIn("driver1", "secret1");
        SharedPreferencesRepositoryImpl prefs = new SharedPreferencesRepositoryImpl(TestEnv.app());
        String token = prefs.getSessionToken();
        // One queued job update makes logout refuse; the same preferences key is emptied below to
        // let logout through.
        prefs.putJsonArray(LogoutService.PENDING_JOB_UPDATES, new JSONArray("[{\"path\":\"jobs/fail\",\"body\":{}}]"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView drawer = drawer(home);

        // Index 5 is Logout. The click hands the work to a service that the test runs itself. The
        // test then waits for the refusal dialog, and both the stub's session and the logged-in
        // flag must survive.
        drawer.getChildAt(5).performClick();
        TestEnv.runNextService();
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Logout not possible", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(stub.hasSession(token) && prefs.getIsLoggedIn());

        // With the queue empty, the second logout removes the session at the stub, clears the
        // logged-in flag and finishes the screen.
        prefs.putJsonArray(LogoutService.PENDING_JOB_UPDATES, new JSONArray());
        drawer.getChildAt(5).performClick();
        TestEnv.runNextService();
        TestEnv.waitFor(home::isFinishing);
        // peekNextStartedActivity leaves the intent queued, so opened can still consume it. The
        // login screen starts in a new, cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(home).peekNextStartedActivity().getFlags());
        assertEquals(LoginActivity.class.getName(), opened(home));
        assertFalse(stub.hasSession(token) || prefs.getIsLoggedIn());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void pushedMessageShowsOnTheOpenScreen() throws Exception {
        TestEnv.loggedIn("driver1", "secret1");
        // Waypoint 10's jobs are read back through RouteDataRepository, so the screens that need a
        // jobs extra get Job objects built from this data.
        TestEnv.routeData("{'routes':[{'id':1,'waypoints':[{'id':10,'jobs':[{'id':100,'type':'DELIVERY',"
                + "'orders':[{'id':1000,'trackingId':'NVMY0001','name':'Siti'}]}]}]}]}");
        ArrayList<Job> jobs = new ArrayList<>(new RouteDataRepository(TestEnv.app()).getWaypointById(10).getJobs());
        HashMap<String, String> data = new HashMap<>();
        data.put("fromName", "Dispatch");
        data.put("message", "Call the office");
        // Raw Class types let one loop build each screen, and the single intent carries every
        // extra that any of the four screens uses.
        for (Class screen : new Class[] {ScanActivity.class, RecipientDetailsActivity.class,
                FailureConfirmationActivity.class, HomeActivity.class}) {
            ActivityController controller = Robolectric.buildActivity(screen, new Intent(TestEnv.app(), screen)
                    .putExtra("routeId", 1).putExtra("waypointId", 10).putExtra("scanType", "DROP_OFF_SCAN")
                    .putExtra("recipientName", "Siti").putParcelableArrayListExtra("jobs", jobs)).setup();
            // The push goes through PushMessagingService.onMessageReceived with only the fromName
            // and message keys, and its dialog appears on the open screen once the looper idles.
            Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Message from Dispatch", shadowOf(dialog).getTitle().toString());
            assertEquals("Call the office", shadowOf(dialog).getMessage().toString());
            // Each screen is dismissed and destroyed before the next is built, so only one screen
            // is open when the next message arrives.
            dialog.dismiss();
            controller.pause().stop().destroy();
        }
    }
}
