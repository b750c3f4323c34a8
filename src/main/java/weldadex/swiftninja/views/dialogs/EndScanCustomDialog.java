package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

// TODO skeleton
public class EndScanCustomDialog extends DialogFragment {
    public static EndScanCustomDialog newInstance(int totalScanned) { return new EndScanCustomDialog(); }
}
