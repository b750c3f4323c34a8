/*
 * An immutable latitude and longitude pair in degrees, as taken from an Android Location.
 */
package weldadex.swiftninja.models;

public class LocationLatLng {

    private final double lat;
    private final double lng;

    public LocationLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
