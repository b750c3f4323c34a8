/*
 * Checks FailureConfirmationActivity, which lists failed jobs and sends them when Proceed is
 * tapped. setUp logs in and writes a route with waypoint 10 at 3.1, 101.6, holding jobs 100 and
 * 101, plus two failure reasons. intent reads those jobs back from the route file, so the route
 * must be written before intent is called. proceed fixes GPS a given distance north of the
 * waypoint, sent returns the first request the stub got, and next waits for the screen to finish
 * and returns the screen it opened.
 */
package weldadex.swiftninja.views.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
import weldadex.swiftninja.sharedpreferences.SharedPreferencesRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class FailureConfirmationActivityTest {

    /**
     * The shared stub, whose received list starts empty in each test.
     */
    private DriverApiStub api;
    private FailureConfirmationActivity a;

    @Before
    public void setUp() throws Exception {
        api = TestEnv.loggedIn("driver2", "secret2");
        TestEnv.routeData("{'routes':[{'id':1,'waypoints':[{'id':10,'latitude':3.1,'longitude':101.6,'jobs':["
                + "{'id':100,'orders':[{'trackingId':'A1'}]},{'id':101,'orders':[{'trackingId':'A2'}]}]}]}],"
                + "'failureReasons':[{'id':1,'reason':'Nobody home'},{'id':2,'reason':'Wrong address'}]}");
        api.getReceived().clear();
    }

    /** As the failure reason screen starts it: jobs 100 and 101 failed for reasons 1 and 2. */
    private static Intent intent() {
        // Each job is read from the route file currently saved, so a test that rewrites the route
        // gets the new orders.
        ArrayList<Job> jobs = new ArrayList<>();
        for (int id = 100; id <= 101; id++) {
            jobs.add(new RouteDataRepository(TestEnv.app()).getJobById(id));
            // Index id - 100 is 0 then 1, and the reason id id - 99 is 1 then 2, so job 100 gets
            // reason 1 and job 101 gets reason 2.
            jobs.get(id - 100).setFailureReasonId(id - 99);
        }
        return new Intent(TestEnv.app(), FailureConfirmationActivity.class).putExtra("routeId", 1)
                .putExtra("waypointId", 10).putParcelableArrayListExtra("jobs", jobs);
    }

    /** Starts the screen with GPS on, fixed this far north of the waypoint, and taps Proceed. */
    private void proceed(Intent intent, double metersNorth) {
        // A new activity each call and stored in a, so one test can run proceed several times in
        // turn.
        a = Robolectric.buildActivity(FailureConfirmationActivity.class, intent).setup().get();
        LocationManager locationManager = a.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Dividing metres by 110574, the length in metres of a degree of latitude at the equator,
        // gives degrees; 495 m is about 0.00448 degrees north of 3.1.
        fix.setLatitude(3.1 + metersNorth / 110574.0);
        fix.setLongitude(101.6);
        // A last known fix on an enabled GPS provider gives the screen a position to measure from.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        a.findViewById(R.id.button_proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sent() {
        return api.getReceived().get(0);
    }

    private Intent next(Class<?> screen) throws Exception {
        // The screen finishes once it has moved on; waiting on that covers work done off the main
        // thread.
        TestEnv.waitFor(() -> a.isFinishing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String row(int position) {
        ListView list = a.findViewById(R.id.list_view_failed);
        // Each row is built by the adapter on its own, without the list laying it out.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text_view_failed_job)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_view_failure_reason)).getText();
    }

    @Test
    public void showsFailedJobsWithReasons() {
        a = Robolectric.buildActivity(FailureConfirmationActivity.class, intent()).setup().get();
        // The counter shows how many jobs came in the intent.
        assertEquals("2", ((TextView) a.findViewById(R.id.failed_counter_integer)).getText().toString());
        assertEquals("A1 Nobody home", row(0));
        assertEquals("A2 Wrong address", row(1));
    }

    /** Job 100's tracking ids wrap over many lines; the list is still sized to show both rows whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrappedRowsAreNotClipped() throws Exception {
        // Thirty long tracking ids added to A1 make job 100's row wrap over many lines.
        StringBuilder orders = new StringBuilder("{'trackingId':'A1'}");
        for (int i = 0; i < 30; i++) {
            orders.append(",{'trackingId':'LONGTRACKINGID").append(i).append("'}");
        }
        TestEnv.routeData("{'routes':[{'id':1,'waypoints':[{'id':10,'jobs':[{'id':100,'orders':[" + orders
                + "]},{'id':101,'orders':[{'trackingId':'A2'}]}]}]}],'failureReasons':[{'id':1,'reason':'Nobody home'}]}");
        // Native graphics mode measures and wraps text, so the row heights below come from real
        // layout.
        a = Robolectric.buildActivity(FailureConfirmationActivity.class, intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.list_view_failed);
        // Both rows are laid out as children, so none is scrolled out of view.
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0).getHeight() > 3 * list.getChildAt(1).getHeight());
        // The list is exactly as tall as its last row's bottom plus its bottom padding, with
        // nothing cut off.
        assertEquals(list.getHeight(), list.getChildAt(1).getBottom() + list.getPaddingBottom());
    }

    @Test
    public void nearTheWaypointUpdatesThenOpensWaypoints() throws Exception {
        // 495 m and 505 m sit either side of the distance at which the screen starts to warn.
        proceed(intent(), 495);
        assertEquals("10", next(WaypointActivity.class).getStringExtra("jobUpdatedWaypointId"));
        // Reason id 2 belongs to job 101, so its presence shows the second job's reason was sent.
        assertTrue(sent().startsWith("POST /jobs/fail") && sent().contains("\"failureReasonId\":2"));
    }

    @Test
    public void farAwayWarnsThenUpdatesAnyway() throws Exception {
        proceed(intent(), 505);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // While the warning is open nothing has been sent yet.
        assertTrue(warning.isShowing() && api.getReceived().isEmpty());
        // The negative button goes ahead with the update despite the distance.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(WaypointActivity.class);
        assertTrue(sent().startsWith("POST /jobs/fail"));
    }

    @Test
    public void reservationRescheduleAndPartialBranch() throws Exception {
        HashMap<Long, String> reasons = new HashMap<>();
        reasons.put(2L, "Wrong address");
        // A reservation also needs a map from reason id to reason text, and it is sent to a
        // different path with action FAIL.
        proceed(intent().putExtra("isReservation", true).putExtra("failureReasonIdReasonMap", reasons), 0);
        next(WaypointActivity.class);
        assertTrue(sent().startsWith("POST /reservations/fail") && sent().contains("\"action\":\"FAIL\""));

        // With rescheduling allowed the screen opens the failed delivery screen and hands it the
        // waypoint latitude of 3.1.
        proceed(intent().putExtra("allowReschedule", true), 0);
        assertEquals(3.1, next(FailedDeliveryActivity.class).getDoubleExtra("latitude", 0), 1e-9);
        proceed(intent().putExtra("isPartial", true), 0);
        next(RecipientDetailsActivity.class);
        // Only the reservation request reached the stub, so the reschedule and partial branches
        // sent nothing.
        assertEquals(1, api.getReceived().size());
    }

    @Test
    public void unansweredUpdateIsKept() throws Exception {
        // Points the app at a dead port, so the update gets no answer.
        TestEnv.driverApiUnreachable();
        proceed(intent(), 0);
        // The screen still moves on to the waypoints without an answer.
        next(WaypointActivity.class);
        JSONObject pending = new SharedPreferencesRepositoryImpl(TestEnv.app())
                .getJsonArray(LogoutService.PENDING_JOB_UPDATES).getJSONObject(0);
        // The update is kept as a path without a leading slash and its request body, under
        // LogoutService.PENDING_JOB_UPDATES.
        assertEquals("jobs/fail", pending.getString("path"));
        assertEquals(10, pending.getJSONObject("body").getInt("waypointId"));
    }
}
