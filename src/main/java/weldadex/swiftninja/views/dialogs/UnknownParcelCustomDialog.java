/*
 * Shows a message and a button label given by the caller in its arguments. The button has no
 * listener, so it only closes the dialog, and scanning then resumes.
 */
package weldadex.swiftninja.views.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/** Tells the driver what to do with a parcel that is not in the route. */
public class UnknownParcelCustomDialog extends ScanPausingDialog {

    /**
     * Both strings are kept in the arguments, so a recreated dialog shows the same text.
     */
    public static UnknownParcelCustomDialog newInstance(String message, String buttonText) {
        UnknownParcelCustomDialog dialog = new UnknownParcelCustomDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("buttonText", buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(getArguments().getString("buttonText"), null)
                .create();
    }
}
