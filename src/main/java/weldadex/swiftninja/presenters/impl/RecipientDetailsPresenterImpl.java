/*
 * Reads the recipient details screen's waypoint from a new RouteDataRepository and classifies its
 * jobs by type. Broadcast listening follows the screen's resume and pause.
 */
package weldadex.swiftninja.presenters.impl;

import java.util.Arrays;
import java.util.List;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.repositories.RouteDataRepository;
import weldadex.swiftninja.views.interfaces.IRecipientDetailsView;

/** Reads the waypoint of the recipient details screen from the route data. */
public class RecipientDetailsPresenterImpl extends BasePresenter<IRecipientDetailsView> {

    /**
     * The types counted as pickups; any other type, including a null one, is not.
     */
    private static final List<String> PICKUP_TYPES = Arrays.asList(Job.PICKUP, Job.RETURN_PICKUP, Job.RESERVATION);

    public RecipientDetailsPresenterImpl(IRecipientDetailsView view) {
        super(view);
    }

    public Waypoint getWaypointById(int waypointId) {
        return new RouteDataRepository(NVDriverApplication.getInstance()).getWaypointById(waypointId);
    }

    /**
     * False for a null waypoint or one without a return pickup.
     */
    public boolean hasReturnPickup(Waypoint waypoint) {
        if (waypoint != null) {
            for (Job job : waypoint.getJobs()) {
                if (Job.RETURN_PICKUP.equals(job.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOnlyPickups(Waypoint waypoint) {
        // A waypoint with no jobs answers false rather than a vacuous true. For example, PICKUP
        // and RESERVATION give true, and adding one DELIVERY job gives false.
        if (waypoint == null || waypoint.getJobs().isEmpty()) {
            return false;
        }
        for (Job job : waypoint.getJobs()) {
            if (!PICKUP_TYPES.contains(job.getType())) {
                return false;
            }
        }
        return true;
    }

    public void onResume() {
        startListening();
    }

    public void onPause() {
        stopListening();
    }

    public void onDestroy() {
        mView = null;
    }
}
