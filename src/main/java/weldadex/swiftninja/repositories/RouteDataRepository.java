/*
 * Parses the saved route file once, in the constructor, and answers every lookup by walking that
 * parsed tree again. Routes are found by id, and their waypoints are rebuilt as new Waypoint
 * objects on each call. Jobs are searched inside those waypoints, and orders inside those jobs.
 * Failure reasons come from a separate top-level array. The file is never read again after
 * construction, so a sync that rewrites it is only seen by a newly created repository.
 */
package weldadex.swiftninja.repositories;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import weldadex.swiftninja.models.FailureReason;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.JsonModel;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.models.Waypoint;

/**
 * Reads the route data that the route sync saves on the phone, the file route_data.json in the
 * app's files folder: {"routes": [{"id", "password", "waypoints": [...]}], "failureReasons": [...]}.
 */
public class RouteDataRepository {

    public static final String FILE_NAME = "route_data.json";

    /**
     * Holds the whole parsed file. It is an empty object when the file is missing, empty or not
     * valid JSON.
     */
    private final JSONObject data;

    public RouteDataRepository(Context context) {
        data = read(new File(context.getFilesDir(), FILE_NAME));
    }

    private static JSONObject read(File file) {
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (IOException | JSONException | RuntimeException e) {
            // Covers a missing file and bad JSON. It also covers an empty file, where next()
            // throws NoSuchElementException, so construction never fails.
            return new JSONObject();
        }
    }

    private JSONObject getRoute(int routeId) {
        for (JSONObject route : JsonModel.objects(data, "routes")) {
            // optInt gives 0 when "id" is absent, so asking for route 0 matches the first route
            // without an id. With duplicate ids, the first route in file order wins.
            if (route.optInt("id") == routeId) {
                return route;
            }
        }
        // An empty object rather than null, so callers chain on it: the password becomes null and
        // the waypoints come from an empty route.
        return new JSONObject();
    }

    public String getRoutePassword(int routeId) {
        // Null both when the route is unknown and when it has no "password" field.
        return getRoute(routeId).optString("password", null);
    }

    public List<Waypoint> getRouteWaypoints(int routeId) {
        return waypoints(getRoute(routeId));
    }

    public List<Waypoint> getAllWaypoints() {
        List<Waypoint> waypoints = new ArrayList<>();
        for (JSONObject route : JsonModel.objects(data, "routes")) {
            waypoints.addAll(waypoints(route));
        }
        return waypoints;
    }

    private static List<Waypoint> waypoints(JSONObject route) {
        List<Waypoint> waypoints = new ArrayList<>();
        for (JSONObject waypoint : JsonModel.objects(route, "waypoints")) {
            waypoints.add(new Waypoint(waypoint));
        }
        return waypoints;
    }

    /** The waypoint with this id, or null when the route data holds none. */
    public Waypoint getWaypointById(int waypointId) {
        // Rebuilds every waypoint of every route on each call, then returns the first with this
        // id.
        for (Waypoint waypoint : getAllWaypoints()) {
            if (waypoint.getId() == waypointId) {
                return waypoint;
            }
        }
        return null;
    }

    /**
     * The first job with this id across all routes, in file order, or null.
     */
    public Job getJobById(long jobId) {
        for (Waypoint waypoint : getAllWaypoints()) {
            for (Job job : waypoint.getJobs()) {
                if (job.getId() == jobId) {
                    return job;
                }
            }
        }
        return null;
    }

    /** The order with this tracking id on any route, or null. */
    public Order findOrder(String trackingId) {
        for (Waypoint waypoint : getAllWaypoints()) {
            for (Job job : waypoint.getJobs()) {
                for (Order order : job.getOrders()) {
                    // Called on the argument, so a null order tracking id never matches. The match
                    // ignores case, so "ab12" finds an order stored as "AB12".
                    if (trackingId.equalsIgnoreCase(order.getTrackingId())) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    public List<FailureReason> getFailureReasons() {
        List<FailureReason> reasons = new ArrayList<>();
        for (JSONObject reason : JsonModel.objects(data, "failureReasons")) {
            reasons.add(new FailureReason(reason));
        }
        return reasons;
    }
}
