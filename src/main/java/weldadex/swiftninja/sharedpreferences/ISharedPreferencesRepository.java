/*
 * Session state and app settings. As implemented, saveSession and clearSession write and remove
 * the token, user name and resupply flag together. Login state follows the token alone.
 */
package weldadex.swiftninja.sharedpreferences;

import org.json.JSONArray;

/** The driver's session and the app's settings, kept on the phone. */
public interface ISharedPreferencesRepository {
    boolean getIsLoggedIn();

    void saveSession(String sessionToken, String userName, boolean isResupplyDriver);

    String getSessionToken();

    void clearSession();

    boolean isResupplyDriver();

    String getUserName();

    void setSyncRoutePending(boolean isPending);

    String getDriverApiUrl();

    void setTrueTimeOffset(long offsetMillis);

    JSONArray getJsonArray(String key);

    void putJsonArray(String key, JSONArray array);
}
