package weldadex.swiftninja.views.dialogs;

import android.support.v4.app.DialogFragment;

// TODO skeleton
public class CodReminderCustomDialog extends DialogFragment {
    public interface CodReminderCustomDialogListener { }
}
