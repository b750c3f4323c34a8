/*
 * Shows how many parcels were scanned and, on confirmation, calls endScanRedirectBack on the host,
 * which must be a ScanActivity. As a ScanPausingDialog it stops scanning while it is shown.
 */
package weldadex.swiftninja.views.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import weldadex.swiftninja.R;
import weldadex.swiftninja.views.activities.ScanActivity;

/** Confirms ending a pickup scan, then goes on to the recipient details. */
public class EndScanCustomDialog extends ScanPausingDialog {

    /**
     * The count is kept in the arguments, so a recreated dialog, for example after a rotation,
     * shows the same number.
     */
    public static EndScanCustomDialog newInstance(int totalScanned) {
        EndScanCustomDialog dialog = new EndScanCustomDialog();
        Bundle args = new Bundle();
        args.putInt("totalScanned", totalScanned);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.message_end_pickup_scan, getArguments().getInt("totalScanned")))
                .setPositiveButton(R.string.positive_text, new DialogInterface.OnClickListener() {
                    // The cast throws ClassCastException if any other activity hosts this dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ScanActivity) getActivity()).endScanRedirectBack();
                    }
                })
                .setNegativeButton(R.string.negative_text, null)
                .create();
    }
}
