package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

// TODO skeleton
public class IncompleteScanDpCustomDialog extends DialogFragment {
    public interface IncompleteScanDpDialogListener { void endDropOffScanNow(); }
}
