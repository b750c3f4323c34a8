package weldadex.swiftninja.utils;

import weldadex.swiftninja.models.LocationLatLng;

// TODO skeleton
public class GpsLocationUtil {
    public static boolean isLocationValid(double latitude, double longitude, LocationLatLng location) { return false; }
}
