/*
 * Checks that ScanActivity takes tracking ids both from a hardware scanner and from a camera
 * photo, and that VAN_INBOUND_SCAN asks for the route password before it submits. start writes a
 * route whose only job holds orders A1 and A2, logs in, and opens the screen for route 1 and
 * waypoint 10. type and takePhoto each return the scanned-count label, so every step can be
 * checked against it.
 */
package weldadex.swiftninja.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import driverapi.DriverApiStub;
import weldadex.swiftninja.R;
import weldadex.swiftninja.TestEnv;
import weldadex.swiftninja.views.activities.ScanActivity;
import weldadex.swiftninja.views.activities.ScanConfirmationActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanInputTest {

    private static ScanActivity start(String scanType) throws Exception {
        // Route 1 has password 1234, which the inbound scan test types into the password dialog.
        TestEnv.routeData("{'routes':[{'id':1,'password':'1234','waypoints':[{'id':10,'jobs':[{'id':100,'orders':["
                + "{'trackingId':'A1'},{'trackingId':'A2'}]}]}]}]}");
        TestEnv.loggedIn("driver2", "secret2");
        return Robolectric.buildActivity(ScanActivity.class, new Intent(TestEnv.app(), ScanActivity.class)
                .putExtra("scanType", scanType).putExtra("routeId", 1).putExtra("waypointId", 10)).setup().get();
    }

    // As a hardware scanner types: the characters, then Enter.
    private static String type(Activity activity, String code) {
        // A scan is complete only after Enter goes down and up, and afterwards the field must be
        // empty again, ready for the next code.
        EditText field = activity.findViewById(R.id.edit_text_scan);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        return count(activity);
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_scanned_count)).getText().toString();
    }

    private static String takePhoto(ScanActivity activity, Bitmap photo) {
        // The photo button starts an activity for a result; handing that same request back with
        // RESULT_OK and a Bitmap in the "data" extra takes the path a camera result would.
        activity.findViewById(R.id.button_take_photo).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(Looper.getMainLooper()).idle();
        return count(activity);
    }

    @Test
    public void job6_scannerAndCamera() throws Exception {
        ScanActivity activity = start("PICKUP_SCAN");
        // A1 is an order of the route, so the count goes from zero to one.
        assertEquals("Scanned (1)", type(activity, "A1"));

        // Encodes A2 as a 240 by 60 Code 128 image.
        BitMatrix code = new MultiFormatWriter().encode("A2", BarcodeFormat.CODE_128, 240, 60);
        int[] pixels = new int[240 * 60];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are in row order: index i is column i % 240 of row i / 240, so index 245 is
            // column 5 of row 1.
            pixels[i] = code.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        }
        assertEquals("Scanned (2)", takePhoto(activity, Bitmap.createBitmap(pixels, 240, 60, Bitmap.Config.ARGB_8888)));
        // A freshly created bitmap with nothing drawn holds no barcode, so the count stays put and
        // a toast reports it.
        takePhoto(activity, Bitmap.createBitmap(240, 60, Bitmap.Config.ARGB_8888));
        assertEquals("No barcode found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job8_incompleteInboundPasswordPausesScanning() throws Exception {
        // The same shared stub is returned again inside start, whose second login empties its
        // received list, so index 0 later is the first scan request.
        DriverApiStub stub = TestEnv.loggedIn("driver2", "secret2");
        ScanActivity activity = start("VAN_INBOUND_SCAN");
        type(activity, "A1");
        activity.findViewById(R.id.layout_fragment_action_end_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is still open while A2 is typed; the count stays at one, showing that scans
        // are ignored until the dialog closes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Scanned (1)", type(activity, "A2"));

        EditText password = dialog.findViewById(R.id.edit_text_route_password);
        password.setText("0000");
        // A wrong password keeps the dialog open and sends nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong route password", ShadowToast.getTextOfLatestToast());
        password.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        // Only A1 is submitted, since A2 was typed while the dialog was showing.
        assertTrue(stub.getReceived().get(0).matches("POST /routes/1/inbound-scans .*\\[\"A1\"\\].*"));
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        // Two in total and one still unscanned, matching the route's orders A1 and A2 with only A1
        // scanned.
        assertEquals(2, confirmation.getIntExtra("totalJobs", 0));
        assertEquals(1, confirmation.getParcelableArrayListExtra("unscannedJobs").size());
    }
}
