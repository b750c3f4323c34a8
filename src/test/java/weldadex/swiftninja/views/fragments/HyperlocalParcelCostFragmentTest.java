/*
 * Tests the parcel cost step of HyperlocalCreateParcelActivity: the quote shown for an order, and
 * how ticking insurance and typing a goods value change the fee, the total and the order's JSON.
 * Each test opens the activity with a quote of 5.00 for a 2 kg document parcel to zones A, B and
 * C. It then reads the labels and the order again after every change. Typing triggers the text
 * listeners at once, so assertions follow setText with no idle.
 */
package weldadex.swiftninja.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weldadex.swiftninja.R;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.views.activities.HyperlocalCreateParcelActivity;

@RunWith(RobolectricTestRunner.class)
public class HyperlocalParcelCostFragmentTest {

    private HyperlocalCreateParcelActivity activity;

    /**
     * The idle after setup runs queued work, so the cost fragment's labels are filled before the
     * tests read them.
     */
    @Before
    public void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HyperlocalCreateParcelActivity.class)
                .putExtra("quotedParcelCost", 5.0)
                .putExtra("order", new Order(new JSONObject("{\"id\":1,\"parcelWeight\":2}")))
                .putExtra("parcelType", "Document")
                .putExtra("zoneL1", "A").putExtra("zoneL2", "B").putExtra("zoneL3", "C");
        activity = Robolectric.buildActivity(HyperlocalCreateParcelActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Serialises the activity's current order anew on every call, so each assertion sees the state
     * after the last change.
     */
    private JSONObject order() {
        return activity.getOrder().toJson();
    }

    /**
     * setText runs the field's text listeners synchronously, so the fee and the total are already
     * updated when it returns.
     */
    private void type(String value) {
        ((EditText) activity.findViewById(R.id.edit_text_parcel_value)).setText(value);
    }

    @Test
    public void showsQuoteAndAddsInsurance() {
        assertEquals("2.0 kg, Document\nTo A B C", text(R.id.text_view_parcel_details));
        assertEquals("5.00", text(R.id.text_view_parcel_value));
        assertEquals("RM 5.00", text(R.id.text_view_total_parcel_cost));
        assertEquals("SENDER", order().optString("feePayer"));

        activity.findViewById(R.id.checkbox_include_insurance).performClick();
        type("300");
        // A value of 300 gives a fee of 3.00, and the total is the 5.00 quote plus that fee, 8.00.
        // The order JSON already carries all three figures without any other step.
        assertEquals("Insurance for goods worth RM 300.00", text(R.id.text_view_parcel_insurance));
        assertEquals("3.00", text(R.id.text_view_parcel_insurance_cost));
        assertEquals("RM 8.00", text(R.id.text_view_total_parcel_cost));
        assertTrue(order().optBoolean("includeInsurance"));
        assertEquals(300, order().optDouble("insuredAmount"), 0);
        assertEquals(3, order().optDouble("insuranceFee"), 0);
        assertEquals(8, order().optDouble("totalParcelCost"), 0);
    }

    @Test
    public void feeHasMinimumNotANumberIsZeroAndUncheckClears() {
        activity.findViewById(R.id.checkbox_include_insurance).performClick();
        type("50");
        // A value of 50 gives a fee of 2.00, not a proportional 0.50; this is the minimum the test
        // name refers to. The total is 5.00 + 2.00 = 7.00.
        assertEquals("2.00", text(R.id.text_view_parcel_insurance_cost));
        assertEquals("RM 7.00", text(R.id.text_view_total_parcel_cost));

        // A lone dot is not a number, so the value counts as 0, the fee row hides and the total
        // falls back to the 5.00 quote.
        type(".");
        assertEquals(View.GONE, activity.findViewById(R.id.table_row_insurance_cost).getVisibility());
        assertEquals("RM 5.00", text(R.id.text_view_total_parcel_cost));
        assertEquals(0, order().optDouble("insuranceFee"), 0);

        type("300");
        // Unticking with 300 typed clears and hides the field and resets insurance in the order,
        // so the total returns to 5.
        activity.findViewById(R.id.checkbox_include_insurance).performClick();
        assertEquals("", text(R.id.edit_text_parcel_value));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_edit_text_parcel_value).getVisibility());
        assertEquals("RM 5.00", text(R.id.text_view_total_parcel_cost));
        assertFalse(order().optBoolean("includeInsurance"));
        assertEquals(0, order().optDouble("insuredAmount"), 0);
        assertEquals(5, order().optDouble("totalParcelCost"), 0);
    }

    @Test
    public void enterKeyDownIsAccepted() {
        activity.findViewById(R.id.checkbox_include_insurance).performClick();
        EditText value = activity.findViewById(R.id.edit_text_parcel_value);
        // Ticking insurance moves focus to the value field.
        assertTrue(value.hasFocus());
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        // The editor action listener is called directly with IME_NULL and a key-down Enter, as a
        // hardware keyboard sends them. It must consume the event and take focus off the field.
        assertTrue(shadowOf(value).getOnEditorActionListener().onEditorAction(value, EditorInfo.IME_NULL, enter));
        assertFalse(value.hasFocus());
    }
}
