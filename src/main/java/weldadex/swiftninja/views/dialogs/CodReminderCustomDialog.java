/*
 * Builds an alert whose message carries the "cod" double from the fragment arguments, formatted by
 * CustomStringUtil. Confirming starts ReceiptActivity with the whole argument bundle as its
 * extras, so the receipt sees the same keys. The negative button only closes the dialog.
 */
package weldadex.swiftninja.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import weldadex.swiftninja.R;
import weldadex.swiftninja.utils.CustomStringUtil;
import weldadex.swiftninja.views.activities.ReceiptActivity;

/**
 * Reminds the driver to collect the "cod" amount of its arguments (the recipient details extras),
 * then opens the receipt with them.
 */
public class CodReminderCustomDialog extends DialogFragment {

    /** Implemented by the screen that shows the reminder. */
    public interface CodReminderCustomDialogListener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so that the click listener can pass the same bundle on. The arguments must have
        // been set, and a missing "cod" reads as 0.0.
        final Bundle arguments = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cod_reminder_title)
                .setMessage(getString(R.string.cod_reminder_message,
                        CustomStringUtil.getCurrencyStringWithSymbol(arguments.getDouble("cod"))))
                .setPositiveButton(R.string.cod_reminder_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), ReceiptActivity.class).putExtras(arguments));
                    }
                })
                .setNegativeButton(R.string.negative_text, null)
                .create();
    }
}
