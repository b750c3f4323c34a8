/*
 * Keeps everything in the app's default SharedPreferences. Every write uses apply(), so later
 * reads in this process see it at once while the disk write happens in the background. The session
 * is three keys that always change together. "Logged in" means only that a token is stored.
 */
package weldadex.swiftninja.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import weldadex.swiftninja.R;

public class SharedPreferencesRepositoryImpl implements ISharedPreferencesRepository {

    /**
     * Public so other code can store a driver API URL that overrides the packaged default.
     */
    public static final String DRIVER_API_URL = "driver_api_url";
    private static final String SESSION_TOKEN = "session_token";
    private static final String USER_NAME = "user_name";
    private static final String RESUPPLY_DRIVER = "resupply_driver";

    private final Context context;
    private final SharedPreferences preferences;

    public SharedPreferencesRepositoryImpl(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean getIsLoggedIn() {
        // Any stored token counts as logged in, even an empty string.
        return preferences.getString(SESSION_TOKEN, null) != null;
    }

    @Override
    public void saveSession(String sessionToken, String userName, boolean isResupplyDriver) {
        // Putting a null string removes that key, so saving a null token leaves the driver logged
        // out.
        preferences.edit().putString(SESSION_TOKEN, sessionToken).putString(USER_NAME, userName)
                .putBoolean(RESUPPLY_DRIVER, isResupplyDriver).apply();
    }

    @Override
    public String getSessionToken() {
        return preferences.getString(SESSION_TOKEN, null);
    }

    @Override
    public void clearSession() {
        preferences.edit().remove(SESSION_TOKEN).remove(USER_NAME).remove(RESUPPLY_DRIVER).apply();
    }

    @Override
    public boolean isResupplyDriver() {
        return preferences.getBoolean(RESUPPLY_DRIVER, false);
    }

    @Override
    public String getUserName() {
        return preferences.getString(USER_NAME, null);
    }

    @Override
    public void setSyncRoutePending(boolean isPending) {
        preferences.edit().putBoolean("sync_route_pending", isPending).apply();
    }

    @Override
    public String getDriverApiUrl() {
        // Falls back to the R.string.driver_api_url resource when no URL is stored.
        return preferences.getString(DRIVER_API_URL, context.getString(R.string.driver_api_url));
    }

    @Override
    public void setTrueTimeOffset(long offsetMillis) {
        preferences.edit().putLong("true_time_offset", offsetMillis).apply();
    }

    @Override
    public JSONArray getJsonArray(String key) {
        try {
            // A missing key reads as "[]", so callers get an empty array rather than null.
            return new JSONArray(preferences.getString(key, "[]"));
        } catch (JSONException e) {
            // A stored value that is not a JSON array also reads as empty, and the next
            // putJsonArray under that key replaces it.
            return new JSONArray();
        }
    }

    @Override
    public void putJsonArray(String key, JSONArray array) {
        // Re-serializes and stores the whole array on every call.
        preferences.edit().putString(key, array.toString()).apply();
    }
}
