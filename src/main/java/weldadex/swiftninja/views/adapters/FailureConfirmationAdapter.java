/*
 * Fills item_failed_job rows from a list of jobs and reuses a recycled row when one is given. The
 * first line joins the tracking ids of the job's orders, or shows one fixed reservation string on
 * every row. The second line looks up the job's failure reason in the given list.
 */
package weldadex.swiftninja.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weldadex.swiftninja.R;
import weldadex.swiftninja.models.FailureReason;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.Order;

/** A row per failed job: its tracking ids (or "Reservation") and its failure reason. */
public class FailureConfirmationAdapter extends ArrayAdapter<Job> {

    private final List<FailureReason> mFailureReasons;
    private final boolean isReservation;

    public FailureConfirmationAdapter(Context context, List<Job> jobs, List<FailureReason> failureReasons,
                                      String recipientName, boolean isReservation, int waypointId) {
        super(context, R.layout.item_failed_job, jobs);
        mFailureReasons = failureReasons;
        this.isReservation = isReservation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_failed_job, parent, false);
        Job job = getItem(position);
        // Two orders with ids T1 and T2 give "T1, T2"; a job with no orders gives an empty line.
        List<String> trackingIds = new ArrayList<>();
        for (Order order : job.getOrders()) {
            trackingIds.add(order.getTrackingId());
        }
        ((TextView) view.findViewById(R.id.text_view_failed_job)).setText(isReservation
                ? getContext().getString(R.string.failure_text_reservation) : TextUtils.join(", ", trackingIds));
        // The last reason whose id equals the job's failure reason id wins. When none matches, the
        // line is set to empty, which also clears a recycled row's old text.
        String reason = "";
        for (FailureReason failureReason : mFailureReasons) {
            if (failureReason.getId() == job.getFailureReasonId()) {
                reason = failureReason.getReason();
            }
        }
        ((TextView) view.findViewById(R.id.text_view_failure_reason)).setText(reason);
        return view;
    }
}
