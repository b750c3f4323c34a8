/*
 * Wraps a waypoint's JSON. getJobs builds fresh Job wrappers on each call over the shared nested
 * objects, so changing a returned job changes this waypoint's JSON.
 */
package weldadex.swiftninja.models;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A stop of a route: {"id", "latitude", "longitude", "distributionPointCollectionMode",
 * "jobs": [...]}. */
public class Waypoint extends JsonModel {

    public Waypoint(JSONObject json) {
        super(json);
    }

    public int getId() {
        return json.optInt("id");
    }

    public double getLatitude() {
        // optDouble gives NaN when the coordinate is missing; the same holds for longitude.
        return json.optDouble("latitude");
    }

    public double getLongitude() {
        return json.optDouble("longitude");
    }

    public String getDistributionPointCollectionMode() {
        return getString("distributionPointCollectionMode");
    }

    public List<Job> getJobs() {
        List<Job> jobs = new ArrayList<>();
        for (JSONObject job : objects(json, "jobs")) {
            jobs.add(new Job(job));
        }
        return jobs;
    }
}
