/*
 * Wraps one order's JSON. The getters read fields on each call, and the setters record the
 * driver's choices (insurance, fee payer, cost, action, failure reason) into the same object.
 * These writes may add keys the route data lacked. Because Job.getOrders shares the nested JSON,
 * the writes also show in the job's JSON. CREATOR restores an order from its parcelled text.
 */
package weldadex.swiftninja.models;

import android.os.Parcel;

import org.json.JSONObject;

/** A parcel of a job, as the route data holds it: {"id", "trackingId", "name", "parcelSize",
 * "parcelWeight", "insuredAmount", "cod", "distributionPointId"}. */
public class Order extends JsonModel {

    public Order(JSONObject json) {
        super(json);
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getTrackingId() {
        return getString("trackingId");
    }

    public String getName() {
        return getString("name");
    }

    public Double getParcelWeight() {
        // Returns null when the weight is absent or null, unlike getCod, which reads 0.
        return getDouble("parcelWeight");
    }

    public String getParcelSize() {
        return getString("parcelSize");
    }

    public Double getInsuredAmount() {
        return getDouble("insuredAmount");
    }

    public void setInsuredAmount(Double insuredAmount) {
        // A null amount is stored as a JSON null rather than removed.
        put("insuredAmount", insuredAmount);
    }

    public void setIncludeInsurance(boolean includeInsurance) {
        put("includeInsurance", includeInsurance);
    }

    public void setInsuranceFee(double insuranceFee) {
        put("insuranceFee", insuranceFee);
    }

    public void setFeePayer(String feePayer) {
        put("feePayer", feePayer);
    }

    public void setTotalParcelCost(double totalParcelCost) {
        put("totalParcelCost", totalParcelCost);
    }

    public double getCod() {
        // Defaults to 0 when the value is absent or not a number.
        return json.optDouble("cod", 0);
    }

    public int getDistributionPointId() {
        // An absent id reads as 0, and ScanPresenterImpl treats only values above 0 as a
        // distribution point.
        return json.optInt("distributionPointId");
    }

    public void setAction(String action) {
        put("action", action);
    }

    public void setFailureReason(String failureReason) {
        put("failureReason", failureReason);
    }

    public void setFailureReasonId(int failureReasonId) {
        put("failureReasonId", failureReasonId);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(readJson(in));
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
