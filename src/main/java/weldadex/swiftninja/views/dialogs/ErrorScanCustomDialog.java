package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

// TODO skeleton
public class ErrorScanCustomDialog extends DialogFragment {
    public interface ErrorScanDialogListener { boolean validateRoutePasswordErrorScan(String input); }
    public static ErrorScanCustomDialog newInstance(String scan) { return new ErrorScanCustomDialog(); }
}
