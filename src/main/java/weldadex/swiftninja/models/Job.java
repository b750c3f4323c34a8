/*
 * Wraps a job's JSON and reads its fields afresh on each call. getOrders builds new Order objects
 * over the same nested JSON objects, so setters on those orders also change this job's JSON. The
 * failure reason id is written back into the JSON, which is the form that later gets sent. CREATOR
 * rebuilds a job from its parcelled JSON text.
 */
package weldadex.swiftninja.models;

import android.os.Parcel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A job of a waypoint: {"id", "type" (DELIVERY, PICKUP, RETURN_PICKUP or RESERVATION),
 * "failureReasonId", "orders": [...]}. */
public class Job extends JsonModel {

    public static final String PICKUP = "PICKUP";
    public static final String RETURN_PICKUP = "RETURN_PICKUP";
    public static final String RESERVATION = "RESERVATION";

    public Job(JSONObject json) {
        super(json);
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getType() {
        return getString("type");
    }

    public long getFailureReasonId() {
        // A missing id reads as 0.
        return json.optLong("failureReasonId");
    }

    public void setFailureReasonId(long failureReasonId) {
        put("failureReasonId", failureReasonId);
    }

    public List<Order> getOrders() {
        List<Order> orders = new ArrayList<>();
        for (JSONObject order : objects(json, "orders")) {
            orders.add(new Order(order));
        }
        return orders;
    }

    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(readJson(in));
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };
}
