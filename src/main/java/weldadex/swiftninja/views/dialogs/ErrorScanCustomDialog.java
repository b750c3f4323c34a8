/*
 * Names the rejected scan in the message and checks the typed route password with the host
 * activity, which must implement ErrorScanDialogListener.
 */
package weldadex.swiftninja.views.dialogs;

import android.os.Bundle;

import weldadex.swiftninja.R;

/** A parcel that doesn't belong to this scan: the route password lets the driver go on. */
public class ErrorScanCustomDialog extends RoutePasswordDialog {

    public interface ErrorScanDialogListener {
        boolean validateRoutePasswordErrorScan(String input);
    }

    /**
     * The scanned code is kept in the arguments for getMessage.
     */
    public static ErrorScanCustomDialog newInstance(String scan) {
        ErrorScanCustomDialog dialog = new ErrorScanCustomDialog();
        Bundle args = new Bundle();
        args.putString("scan", scan);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    String getMessage() {
        return getString(R.string.message_error_scan, getArguments().getString("scan"));
    }

    @Override
    void onPasswordEntered(String input) {
        // A wrong password leaves the dialog open, because the positive button never closes it by
        // itself.
        if (((ErrorScanDialogListener) getActivity()).validateRoutePasswordErrorScan(input)) {
            dismiss();
        }
    }
}
