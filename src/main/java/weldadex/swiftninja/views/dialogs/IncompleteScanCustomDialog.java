package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

import java.util.List;

import weldadex.swiftninja.models.Order;

// TODO skeleton
public class IncompleteScanCustomDialog extends DialogFragment {
    public interface IncompleteScanDialogListener { boolean validateRoutePasswordIncompleteScan(String input); void submitScan(); }
    public static IncompleteScanCustomDialog newInstance(List<Order> toScanOrders) { return new IncompleteScanCustomDialog(); }
}
