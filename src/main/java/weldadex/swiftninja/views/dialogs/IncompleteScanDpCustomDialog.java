/*
 * Asks for confirmation and, on yes, calls endDropOffScanNow on the host activity, which must
 * implement IncompleteScanDpDialogListener. No only closes the dialog. Scanning is paused while it
 * shows.
 */
package weldadex.swiftninja.views.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import weldadex.swiftninja.R;

/** Asks before ending a drop-off scan that is not complete. */
public class IncompleteScanDpCustomDialog extends ScanPausingDialog {

    public interface IncompleteScanDpDialogListener {
        void endDropOffScanNow();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is a fixed string and no arguments are read, so the dialog needs none.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.message_incomplete_dp_scan)
                .setPositiveButton(R.string.positive_text, new DialogInterface.OnClickListener() {
                    // Any other host makes this cast throw ClassCastException.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((IncompleteScanDpDialogListener) getActivity()).endDropOffScanNow();
                    }
                })
                .setNegativeButton(R.string.negative_text, null)
                .create();
    }
}
