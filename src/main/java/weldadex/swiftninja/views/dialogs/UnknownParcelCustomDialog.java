package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

// TODO skeleton
public class UnknownParcelCustomDialog extends DialogFragment {
    public static UnknownParcelCustomDialog newInstance(String message, String buttonText) { return new UnknownParcelCustomDialog(); }
}
