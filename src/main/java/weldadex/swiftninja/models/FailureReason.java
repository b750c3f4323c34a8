/*
 * Reads a failure reason's id and text straight from its JSON. A missing id reads as 0, and a
 * missing or null reason reads as null.
 */
package weldadex.swiftninja.models;

import org.json.JSONObject;

/** A reason a job can fail with, from the route data: {"id", "reason"}. */
public class FailureReason extends JsonModel {

    public FailureReason(JSONObject json) {
        super(json);
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getReason() {
        return getString("reason");
    }
}
