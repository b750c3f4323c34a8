/*
 * Backs the failure confirmation screen. It reads waypoints, jobs and failure reasons from a new
 * RouteDataRepository on every call and attaches the chosen reason ids to the jobs. It takes the
 * last known position from the LocationManager the screen sets, and posts the failed jobs to the
 * driver API as a Pod. The screen moves to the waypoint list on success, and also when the server
 * cannot be reached, in which case LogoutService queues the update.
 */
package weldadex.swiftninja.presenters.impl;

import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.models.FailureReason;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.LocationLatLng;
import weldadex.swiftninja.models.Pod;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.network.DriverApi;
import weldadex.swiftninja.repositories.RouteDataRepository;
import weldadex.swiftninja.services.LogoutService;
import weldadex.swiftninja.views.interfaces.IFailureConfirmationView;

/** Gives the failure confirmation screen its failed jobs and sends their update to the driver API. */
public class FailureConfirmationPresenterImpl extends BasePresenter<IFailureConfirmationView> {

    /**
     * Set by the screen; getMyLocation and isGPSenabled throw NullPointerException while it is
     * still null.
     */
    private LocationManager mLocationManager;

    public FailureConfirmationPresenterImpl(IFailureConfirmationView view) {
        super(view);
    }

    /**
     * A new repository per call, so each read reflects the stored route data at that moment.
     */
    private static RouteDataRepository routeData() {
        return new RouteDataRepository(NVDriverApplication.getInstance());
    }

    public void setLocationManager(LocationManager locationManager) {
        mLocationManager = locationManager;
    }

    public Waypoint getWaypointById(int waypointId) {
        return routeData().getWaypointById(waypointId);
    }

    /** The jobs of the map's keys (job ids), each with its failure reason id (the map's value). */
    public List<Job> getFailedJobsThroughMap(Map<String, String> failureReasonMap) {
        RouteDataRepository routeData = routeData();
        List<Job> jobs = new ArrayList<>();
        for (Map.Entry<String, String> entry : failureReasonMap.entrySet()) {
            // Keys and values must be decimal numbers, or Long.parseLong throws
            // NumberFormatException. For example, {"12":"3"} yields job 12 with failureReasonId 3.
            // Ids missing from the route data are skipped, and the list follows the map's
            // iteration order.
            Job job = routeData.getJobById(Long.parseLong(entry.getKey()));
            if (job != null) {
                job.setFailureReasonId(Long.parseLong(entry.getValue()));
                jobs.add(job);
            }
        }
        return jobs;
    }

    public List<FailureReason> getFailureReasons() {
        return routeData().getFailureReasons();
    }

    /** The jobs as the route data now holds them, reasons kept; a job no longer there is dropped. */
    public List<Job> refreshJobs(List<Job> jobs) {
        RouteDataRepository routeData = routeData();
        List<Job> refreshed = new ArrayList<>();
        for (Job job : jobs) {
            Job fresh = routeData.getJobById(job.getId());
            if (fresh != null) {
                // Copies the driver's reason onto the stored job, so the returned job carries both
                // current data and that choice.
                fresh.setFailureReasonId(job.getFailureReasonId());
                refreshed.add(fresh);
            }
        }
        return refreshed;
    }

    public LocationLatLng getMyLocation() {
        // Uses cached fixes only, so the position may be old; GPS is preferred and the network fix
        // is the fallback.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location == null ? null : new LocationLatLng(location.getLatitude(), location.getLongitude());
    }

    public boolean isGPSenabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void failReservation(int routeId, Waypoint waypoint, LocationLatLng location, List<Job> jobs) {
        // Sends the same body as a job failure, but to the reservations path.
        update("reservations/fail", routeId, waypoint.getId(), jobs, location);
    }

    public void failedJobsUpdateService(int routeId, int waypointId, List<Job> jobs,
                                        Map<Long, Boolean> deliverySettingsMap, LocationLatLng location) {
        update("jobs/fail", routeId, waypointId, jobs, location);
    }

    /** Sends the update; one that gets no answer is kept for LogoutService to send later. */
    private void update(final String path, int routeId, final long waypointId, List<Job> jobs,
                        LocationLatLng location) {
        JSONArray jobsJson = new JSONArray();
        for (Job job : jobs) {
            // Sends each job's own JSON, so the failure reason ids set earlier go with it.
            jobsJson.put(job.toJson());
        }
        Map<String, Object> body = new HashMap<>();
        body.put("routeId", routeId);
        body.put("waypointId", waypointId);
        // Latitude and longitude are null when no fix was available.
        body.put("latitude", location != null ? location.getLat() : null);
        body.put("longitude", location != null ? location.getLng() : null);
        body.put("jobs", jobsJson);
        final Pod pod = new Pod(new JSONObject(body));
        // The callbacks run on the main thread, possibly after the screen has gone, so they check
        // mView before using it.
        DriverApi.enqueue("POST", path, pod.toJson(), new DriverApi.Callback() {
            @Override
            public void onResponse(int status, JSONObject body) {
                // Another status: the driver API refused the update, and the driver stays here.
                if (status == 200 && mView != null) {
                    mView.navigateToWaypointList(pod, waypointId);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Keeps the exact path and body, so the later send repeats this request.
                LogoutService.keepPendingJobUpdate(path, pod.toJson());
                if (mView != null) {
                    // Moves on as on success, since the update is now queued.
                    mView.navigateToWaypointList(pod, waypointId);
                }
            }
        });
    }

    /**
     * Listens for broadcasts only while the screen is started.
     */
    public void onStart() {
        startListening();
    }

    public void onStop() {
        stopListening();
    }

    public void onDestroy() {
        // From here on, pending callbacks find no view; an unsent update is still queued.
        mView = null;
    }
}
