/*
 * Switches scanning off on the host when the dialog starts and back on when it stops. The host
 * must implement ScannerTab.ParentActivityListener.
 */
package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

import weldadex.swiftninja.views.slidingtab.layouts.ScannerTab;

/** A scan screen dialog: no scan is taken while it is shown. */
abstract class ScanPausingDialog extends DialogFragment {

    @Override
    public void onStart() {
        // Runs each time the fragment starts, after the dialog is shown.
        super.onStart();
        ((ScannerTab.ParentActivityListener) getActivity()).setAllowScanning(false);
    }

    // onStop also runs when the dialog is dismissed, and before a rotation shows it again.
    @Override
    public void onStop() {
        super.onStop();
        ((ScannerTab.ParentActivityListener) getActivity()).setAllowScanning(true);
    }
}
