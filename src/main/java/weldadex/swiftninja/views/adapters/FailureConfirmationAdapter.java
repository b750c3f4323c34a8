package weldadex.swiftninja.views.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import weldadex.swiftninja.models.FailureReason;
import weldadex.swiftninja.models.Job;

// TODO skeleton
public class FailureConfirmationAdapter extends ArrayAdapter<Job> {
    public FailureConfirmationAdapter(Context context, List<Job> jobs, List<FailureReason> failureReasons, String recipientName, boolean isReservation, int waypointId) { super(context, 0, jobs); }
}
