/*
 * Measures the distance in metres from a latitude and longitude to a waypoint location. Up to 500
 * m, inclusive, counts as valid, and a null location is never valid.
 */
package weldadex.swiftninja.utils;

import android.location.Location;

import weldadex.swiftninja.models.LocationLatLng;

/** Checks the driver's location against a waypoint. */
public class GpsLocationUtil {

    /** How far from the waypoint a fix still counts as being there. */
    public static final float MAX_DISTANCE_METERS = 500;

    public static boolean isLocationValid(double latitude, double longitude, LocationLatLng location) {
        if (location == null) {
            return false;
        }
        float[] distance = new float[1];
        // The result is written into distance[0]. For example, 499.9 m passes and 500.1 m fails.
        Location.distanceBetween(latitude, longitude, location.getLat(), location.getLng(), distance);
        return distance[0] <= MAX_DISTANCE_METERS;
    }
}
