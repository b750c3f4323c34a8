/*
 * Base of the JSON-backed models. Each model keeps one JSONObject, which getters read and setters
 * write in place. Parcelling writes that object as text, and readJson parses it back for the
 * subclasses' CREATORs.
 */
package weldadex.swiftninja.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A model kept as the JSON object that the route data and the driver API carry; it parcels as
 * that JSON text.
 */
public abstract class JsonModel implements Parcelable {

    protected final JSONObject json;

    protected JsonModel(JSONObject json) {
        // A null argument becomes an empty object, so the getters never have to check for null.
        this.json = json != null ? json : new JSONObject();
    }

    public JSONObject toJson() {
        return json;
    }

    protected String getString(String key) {
        // Both an absent key and an explicit JSON null give null, so callers can tell them apart
        // from an empty string.
        return json.isNull(key) ? null : json.optString(key);
    }

    protected Double getDouble(String key) {
        return json.isNull(key) ? null : json.optDouble(key);
    }

    protected void put(String key, Object value) {
        try {
            // A null value is stored as JSONObject.NULL, which keeps the key present and
            // serialises it as null. JSONObject.put with a plain null would remove the key
            // instead. NaN or infinite numbers make put throw, and that surfaces as
            // IllegalArgumentException.
            json.put(key, value != null ? value : JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static List<JSONObject> objects(JSONObject parent, String key) {
        List<JSONObject> objects = new ArrayList<>();
        JSONArray array = parent.optJSONArray(key);
        // A missing or non-array key gives an empty list. An element that is not an object adds
        // null, which the model constructors turn into an empty object.
        for (int i = 0; array != null && i < array.length(); i++) {
            objects.add(array.optJSONObject(i));
        }
        return objects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    protected static JSONObject readJson(Parcel in) {
        try {
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
