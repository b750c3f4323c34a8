/*
 * Checks RecipientDetailsActivity, where the driver says who took the parcels: the recipient, a
 * substitute or a place. start writes a route whose waypoints 10, 11 and 12 hold different job
 * types and opens the screen with the extras the scan screen passes. The job types and scan type
 * decide which choices show and which fields Proceed needs. on reads whether a Proceed button is
 * enabled, and next returns the screen it opened.
 */
package weldadex.swiftninja.views.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import weldadex.swiftninja.R;
import weldadex.swiftninja.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RecipientDetailsActivityTest {

    private RecipientDetailsActivity a;

    /** As the scan screen starts it: its own extras plus the scanned orders. */
    private void start(int waypointId, String scanType, double cod) throws Exception {
        // Waypoint 10 holds a delivery, 11 a pickup and a reservation, and 12 a delivery and a
        // return pickup.
        TestEnv.routeData("{'routes':[{'id':1,'waypoints':[{'id':10,'jobs':[{'type':'DELIVERY'}]},"
                + "{'id':11,'jobs':[{'type':'PICKUP'},{'type':'RESERVATION'}]},"
                + "{'id':12,'jobs':[{'type':'DELIVERY'},{'type':'RETURN_PICKUP'}]}]}]}");
        Intent intent = new Intent(TestEnv.app(), RecipientDetailsActivity.class).putExtra("recipientName", "Siti")
                .putExtra("scanType", scanType).putExtra("waypointId", waypointId).putExtra("routeId", 1)
                .putParcelableArrayListExtra("ordersSuccess", new ArrayList<>());
        // The cod extra is added only when cod is above zero, so 0 means no cash on delivery at
        // all.
        a = Robolectric.buildActivity(RecipientDetailsActivity.class, cod > 0 ? intent.putExtra("cod", cod) : intent)
                .setup().get();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private boolean on(int id) {
        // A button's selected look must always match whether it can be clicked; the selected state
        // is what is returned.
        assertEquals(a.findViewById(id).isClickable(), a.findViewById(id).isSelected());
        return a.findViewById(id).isSelected();
    }

    private Intent next(Class<?> screen) {
        // click already idles the looper, so the next screen is read at once without waiting.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void recipientGivesIdThenReceiptOpens() throws Exception {
        start(10, "PICKUP_DP_SCAN", 0);
        click(R.id.selection_recipient);
        assertTrue(a.findViewById(R.id.card_view_recipient).isShown());
        // Picking the recipient shows the recipient card, but Proceed stays off until an ID is
        // typed.
        assertFalse(on(R.id.button_recipient_proceed));

        type(R.id.edit_text_id_input, "900101");
        assertTrue(on(R.id.button_recipient_proceed));
        click(R.id.button_recipient_proceed);
        // The typed ID goes on to the receipt screen.
        assertEquals("900101", next(ReceiptActivity.class).getStringExtra("recipientId"));
    }

    @Test
    public void substituteWithCodIsRemindedFirst() throws Exception {
        // A cash amount of 12.5 must show as "RM 12.50" in the reminder.
        start(10, "PICKUP_DP_SCAN", 12.5);
        click(R.id.selection_substitute);
        type(R.id.edit_text_substitute_name_input, "Ali");
        type(R.id.edit_text_substitute_id_no_input, "880202");
        type(R.id.edit_text_relationship_comments_input, "Brother");
        click(R.id.button_substitute_proceed);

        // Nothing opens until the reminder is confirmed.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Collect RM 12.50 cash on delivery", shadowOf(reminder).getMessage().toString());
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent receipt = next(ReceiptActivity.class);
        assertEquals("Ali", receipt.getStringExtra("recipientName"));
        assertEquals("880202", receipt.getStringExtra("recipientId"));
        assertEquals("Brother", receipt.getStringExtra("recipientRelationship"));
    }

    @Test
    public void placedAtLocationUnlessPickups() throws Exception {
        start(10, "PICKUP_DP_SCAN", 0);
        click(R.id.selection_location);
        assertEquals(10, next(PlacedAtLocationActivity.class).getIntExtra("waypointId", 0));

        // Hidden for a reservation pickup, only pickups, a return pickup.
        for (String c : new String[] {"10 PICKUP_SCAN", "11 PICKUP_DP_SCAN", "12 PICKUP_DP_SCAN"}) {
            // Each entry is a waypoint id and a scan type separated by a space; every pass opens a
            // fresh screen in a.
            start(Integer.parseInt(c.split(" ")[0]), c.split(" ")[1], 0);
            assertFalse(a.findViewById(R.id.selection_location).isShown());
        }
    }

    @Test
    public void proceedNeedsTheFieldsOfTheJob() throws Exception {
        start(12, "PICKUP_DP_SCAN", 0);
        click(R.id.selection_recipient);
        // An ID of spaces alone does not count as filled in.
        type(R.id.edit_text_id_input, "   ");
        assertFalse(on(R.id.button_recipient_proceed));
        click(R.id.selection_substitute);
        type(R.id.edit_text_substitute_name_input, "Ali");
        // At waypoint 12 a substitute needs both a name and an ID number.
        assertFalse(on(R.id.button_substitute_proceed));
        type(R.id.edit_text_substitute_id_no_input, "880202");
        assertTrue(on(R.id.button_substitute_proceed));

        // Reservation pickup: no recipient ID; a substitute needs a name only.
        start(10, "PICKUP_SCAN", 0);
        assertEquals("Substitute's ID number (optional)",
                ((EditText) a.findViewById(R.id.edit_text_substitute_id_no_input)).getHint().toString());
        click(R.id.selection_recipient);
        // For a reservation pickup, picking the recipient goes straight to the receipt without
        // asking for an ID.
        assertNull(next(ReceiptActivity.class).getStringExtra("recipientId"));
        click(R.id.selection_substitute);
        type(R.id.edit_text_substitute_name_input, "Ali");
        assertTrue(on(R.id.button_substitute_proceed));
    }
}
