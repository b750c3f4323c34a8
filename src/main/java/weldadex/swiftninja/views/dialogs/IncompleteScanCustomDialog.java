/*
 * Shows the count and tracking ids of the unscanned orders. A password the host accepts closes the
 * dialog and then submits the scan through the host.
 */
package weldadex.swiftninja.views.dialogs;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import weldadex.swiftninja.R;
import weldadex.swiftninja.models.Order;

/** Lists the parcels still to scan; the route password submits the scan without them. */
public class IncompleteScanCustomDialog extends RoutePasswordDialog {

    public interface IncompleteScanDialogListener {
        boolean validateRoutePasswordIncompleteScan(String input);

        void submitScan();
    }

    public static IncompleteScanCustomDialog newInstance(List<Order> toScanOrders) {
        IncompleteScanCustomDialog dialog = new IncompleteScanCustomDialog();
        Bundle args = new Bundle();
        // Copied into an ArrayList of Parcelable because that is the list type the Bundle stores,
        // with each Order going in as a Parcelable.
        args.putParcelableArrayList("toScanOrders", new ArrayList<Parcelable>(toScanOrders));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    String getMessage() {
        ArrayList<Order> orders = getArguments().getParcelableArrayList("toScanOrders");
        StringBuilder trackingIds = new StringBuilder();
        // Each id goes on its own line: orders A1 and B2 give "\nA1\nB2" with a count of 2.
        for (Order order : orders) {
            trackingIds.append('\n').append(order.getTrackingId());
        }
        return getString(R.string.message_incomplete_scan, orders.size(), trackingIds);
    }

    @Override
    void onPasswordEntered(String input) {
        IncompleteScanDialogListener listener = (IncompleteScanDialogListener) getActivity();
        if (listener.validateRoutePasswordIncompleteScan(input)) {
            // Dismissed first, so the dialog is already closing when submitScan runs.
            dismiss();
            listener.submitScan();
        }
    }
}
