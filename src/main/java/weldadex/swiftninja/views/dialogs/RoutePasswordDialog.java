/*
 * Subclasses supply the message and decide what a submitted password does. This class builds the
 * dialog with a password field and sends the field's text from the positive button to
 * onPasswordEntered.
 */
package weldadex.swiftninja.views.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import weldadex.swiftninja.R;

/** A scan screen dialog with a route password field; it stays open until the subclass dismisses it. */
abstract class RoutePasswordDialog extends ScanPausingDialog {

    private EditText mEditTextPassword;

    abstract String getMessage();

    abstract void onPasswordEntered(String input);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_route_password, null);
        // Set again on each onCreateDialog, so after a rotation the click reads the new field.
        mEditTextPassword = view.findViewById(R.id.edit_text_route_password);
        // The null listener here is replaced in onStart; the negative button keeps its default
        // close.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getMessage())
                .setView(view)
                .setPositiveButton(R.string.positive_text, null)
                .setNegativeButton(R.string.negative_text, null)
                .create();
    }

    @Override
    public void onStart() {
        // The base onStart runs first; it shows the dialog and pauses scanning.
        super.onStart();
        // The button exists once the dialog is shown; its own listener would always close the dialog.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPasswordEntered(mEditTextPassword.getText().toString());
                    }
                });
    }
}
