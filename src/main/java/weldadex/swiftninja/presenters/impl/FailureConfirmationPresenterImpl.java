package weldadex.swiftninja.presenters.impl;

import android.location.LocationManager;

import java.util.List;
import java.util.Map;

import weldadex.swiftninja.models.FailureReason;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.LocationLatLng;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.views.interfaces.IFailureConfirmationView;

// TODO skeleton
public class FailureConfirmationPresenterImpl extends BasePresenter<IFailureConfirmationView> {
    public FailureConfirmationPresenterImpl(IFailureConfirmationView view) { super(view); }
    public void setLocationManager(LocationManager locationManager) { }
    public Waypoint getWaypointById(int waypointId) { return null; }
    public List<Job> getFailedJobsThroughMap(Map<String, String> failureReasonMap) { return null; }
    public List<FailureReason> getFailureReasons() { return null; }
    public List<Job> refreshJobs(List<Job> jobs) { return jobs; }
    public LocationLatLng getMyLocation() { return null; }
    public boolean isGPSenabled() { return false; }
    public void failReservation(int routeId, Waypoint waypoint, LocationLatLng location, List<Job> jobs) { }
    public void failedJobsUpdateService(int routeId, int waypointId, List<Job> jobs, Map<Long, Boolean> deliverySettingsMap, LocationLatLng location) { }
    public void onStart() { }
    public void onStop() { }
    public void onDestroy() { }
}
