/*
 * Drives ScanActivity under Robolectric through its scan rules and through the ending of each scan
 * type, using a two-route fixture that every test shares. The tests call validateScan and the
 * dialog callbacks directly instead of feeding a scanner. They then read the count labels, the
 * recycler list, the tagged dialog fragments, toasts and the next started intent. Posted work
 * waits on the main looper, so every click or dialog step is followed by an idle before anything
 * is asserted. Scans outlive the activity, so a second activity built for the same route and
 * waypoint sees what the first one recorded.
 */
package weldadex.swiftninja.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weldadex.swiftninja.R;
import weldadex.swiftninja.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Before
    public void setUp() throws Exception {
        // Route 1 (password 1234) has waypoint 10 with A1 and A2, and waypoint 11 in SIGNATURE
        // mode with A3 at distribution point 7. Route 2 (password 9999) holds only B1, which
        // serves as the parcel of another route; B1 carries no name.
        TestEnv.routeData("{'routes':[{'id':1,'password':'1234','waypoints':["
                + "{'id':10,'jobs':[{'id':100,'orders':["
                + "{'trackingId':'A1','name':'Siti'},{'trackingId':'A2','name':'Ali'}]}]},"
                + "{'id':11,'distributionPointCollectionMode':'SIGNATURE','jobs':[{'id':101,'orders':["
                + "{'trackingId':'A3','name':'Mei','distributionPointId':7}]}]}]},"
                + "{'id':2,'password':'9999','waypoints':[{'id':20,'jobs':[{'id':200,'orders':["
                + "{'trackingId':'B1'}]}]}]}]}");
        TestEnv.loggedIn("driver2", "secret2");
    }

    /**
     * Every test scans on route 1. A waypointId of 0, as the van inbound test uses, covers all
     * three orders of that route, which is why that test starts with three to scan.
     */
    private static Intent scan(String type, int waypointId) {
        return new Intent(TestEnv.app(), ScanActivity.class).putExtra("scanType", type)
                .putExtra("routeId", 1).putExtra("waypointId", waypointId);
    }

    /**
     * Runs the work queued on the main looper, so dialogs shown through the fragment manager and
     * posted label updates exist before they are asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ScanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A click only queues some of its effects, so this helper idles afterwards; tests that click a
     * list row directly idle by hand for the same reason.
     */
    private static void click(ScanActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
     * next launch, or null once none are left.
     */
    private static Intent next(ScanActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void job6_scansMoveToScannedAndSurviveRotationAndRestart() {
        ActivityController<ScanActivity> controller =
                Robolectric.buildActivity(ScanActivity.class, scan("VAN_INBOUND_SCAN", 0)).setup();
        ScanActivity activity = controller.get();
        // A1 and A3 sit at different waypoints, but both count here because waypoint 0 spans the
        // route: 3 orders minus 2 scans leaves To scan (1).
        assertTrue(activity.validateScan("A1"));
        assertTrue(activity.validateScan("A3"));
        // An unknown id returns false and shows the dialog tagged Unknown_parcel_dialog, which
        // only exists after the idle below.
        assertFalse(activity.validateScan("ZZ404"));
        idle();
        assertEquals("Scanned (2)", text(activity, R.id.text_scanned_count));
        assertEquals("To scan (1)", text(activity, R.id.text_to_scan_count));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Unknown_parcel_dialog"));

        // recreate keeps the counts through a configuration change, and the fresh activity built
        // below still shows one to scan, so scans are stored beyond the activity instance.
        activity = controller.recreate().get();
        assertEquals("Scanned (2)", text(activity, R.id.text_scanned_count));
        activity = Robolectric.buildActivity(ScanActivity.class, scan("VAN_INBOUND_SCAN", 0)).setup().get();
        assertEquals("To scan (1)", text(activity, R.id.text_to_scan_count));

    }

    @Test
    public void job7_dpPickupTabsAndRemove() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan("PICKUP_DP_SCAN", 10)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_scanned_list);
        // Both orders of waypoint 10 are listed before any scan, so the list starts on the to-scan
        // set; clicking the total-scanned tab switches it to the one scanned order.
        assertEquals(2, list.getAdapter().getItemCount());
        activity.validateScan("A1");
        click(activity, R.id.layout_fragment_action_total_scanned);
        assertEquals(1, list.getAdapter().getItemCount());
        // Removing the scanned A1 empties the scanned tab and puts A1 back among the two to scan.
        list.getChildAt(0).findViewById(R.id.text_remove).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("To scan (2)", text(activity, R.id.text_to_scan_count));

        activity.validateScan("A2");
        // With A2 scanned and A1 not, ending the scan goes straight to the distribution point
        // pickup screen and passes both id lists.
        click(activity, R.id.layout_fragment_action_end_scan);
        Intent intent = next(activity);
        assertEquals(DistributionPointPickupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("[A2]", intent.getStringArrayListExtra("scannedTrackingIds").toString());
        assertEquals("[A1]", intent.getStringArrayListExtra("toScanTrackingIds").toString());

        // Waypoint 11 differs from waypoint 10 only by its SIGNATURE collection mode and the
        // distribution point id on A3. Scanning A3 toasts that id, and ending the scan sends the
        // one order to recipient details instead.
        activity = Robolectric.buildActivity(ScanActivity.class, scan("PICKUP_DP_SCAN", 11)).setup().get();
        activity.validateScan("A3");
        assertEquals("Distribution point 7", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.layout_fragment_action_end_scan);
        intent = next(activity);
        assertEquals(RecipientDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getParcelableArrayListExtra("ordersSuccess").size());
    }

    @Test
    public void job8_pickupEndsWithRecipientDetails() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan("PICKUP_SCAN", 10)).setup().get();
        activity.validateScan("A1");
        click(activity, R.id.layout_fragment_action_end_scan);
        // A2 is still unscanned, so ending first shows endScanDialog. The test calls
        // endScanRedirectBack itself in place of pressing a dialog button, and that leads to
        // recipient details with only A1 as a success.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("endScanDialog"));
        activity.endScanRedirectBack();
        Intent intent = next(activity);
        assertEquals(RecipientDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getParcelableArrayListExtra("ordersSuccess").size());
    }

    @Test
    public void job9_leavingAsksAndClearsScans() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan("DROP_OFF_SCAN", 10)).setup().get();
        activity.validateScan("A1");
        // Leaving with a scan recorded asks first; confirming opens the details of waypoint 10 and
        // finishes this screen.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = next(activity);
        assertEquals(WaypointDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("waypointId", 0));
        assertTrue(activity.isFinishing());
        // A new activity for the same waypoint starts at Scanned (0), so confirming also dropped
        // the stored A1 scan.
        activity = Robolectric.buildActivity(ScanActivity.class, scan("DROP_OFF_SCAN", 10)).setup().get();
        assertEquals("Scanned (0)", text(activity, R.id.text_scanned_count));
    }

    @Test
    public void scanRulesAndDropOffEndings() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan("DROP_OFF_SCAN", 10)).setup().get();
        assertTrue(activity.validateScan("A2"));
        // Matching ignores case: a2 is the already scanned A2, so it is refused with a toast while
        // scanning stays allowed.
        assertFalse(activity.validateScan("a2"));
        assertEquals("Already scanned: a2", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getAllowScanning());

        // B1 belongs to route 2, so it returns false and opens errorScanDialog. While that dialog
        // waits, even A1 of this waypoint is refused, which leaves To scan (1).
        assertFalse(activity.validateScan("B1"));
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("errorScanDialog"));
        assertFalse(activity.validateScan("A1"));
        assertEquals("To scan (1)", text(activity, R.id.text_to_scan_count));
        // Only the password of the route being scanned, 1234, lets the foreign B1 in; route 2's
        // own 9999 is refused. Afterwards Scanned (2) counts A2 and B1.
        assertFalse(activity.validateRoutePasswordErrorScan("9999"));
        assertTrue(activity.validateRoutePasswordErrorScan("1234"));
        assertEquals("Scanned (2)", text(activity, R.id.text_scanned_count));

        // A1 is still missing, so ending shows incompleteScanDialog. endDropOffScanNow ends the
        // scan anyway and opens the failure reasons screen with a map from tracking id to name, in
        // which the nameless B1 shows as Unknown.
        click(activity, R.id.layout_fragment_action_end_scan);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("incompleteScanDialog"));
        activity.endDropOffScanNow();
        Intent intent = next(activity);
        assertEquals(DistributionPointFailureReasonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{B1=Unknown}", intent.getSerializableExtra("trackingIdsNamesMap").toString());

        // The test turns scanning back on itself. Once A1 is also scanned nothing is left, and
        // ending goes straight to the distribution point screen.
        activity.setAllowScanning(true);
        assertTrue(activity.validateScan("A1"));
        click(activity, R.id.layout_fragment_action_end_scan);
        assertEquals(DistributionPointActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
