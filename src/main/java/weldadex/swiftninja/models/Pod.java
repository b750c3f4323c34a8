/*
 * Adds no fields of its own; the whole update is the JSON object passed in.
 */
package weldadex.swiftninja.models;

import org.json.JSONObject;

/** The job update sent to the driver API: route, waypoint, location and the failed jobs. */
public class Pod extends JsonModel {

    public Pod(JSONObject json) {
        super(json);
    }
}
