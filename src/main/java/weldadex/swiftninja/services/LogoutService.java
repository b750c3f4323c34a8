/*
 * Runs on the IntentService worker thread, one intent at a time. It first resends every stored job
 * update and then ends the session, but only if none of the updates failed. Finally it broadcasts
 * the outcome in this process under ACTION_RESULT with the EXTRA_LOGGED_OUT flag. Failed job
 * updates are kept as a JSON array in shared preferences under PENDING_JOB_UPDATES.
 * keepPendingJobUpdate appends to that array, and each logout attempt rewrites it with only the
 * updates that still failed.
 */
package weldadex.swiftninja.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.network.DriverApi;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;

/**
 * Ends the driver's session through the driver API and on the phone, and tells the visible
 * screen whether it did. A logout is refused while job updates kept on the phone can't be sent.
 */
public class LogoutService extends IntentService {

    public static final String ACTION_RESULT = "weldadex.swiftninja.LOGOUT_RESULT";
    public static final String EXTRA_LOGGED_OUT = "loggedOut";
    /** Job updates that could not reach the driver API: [{"path", "body"}]. */
    public static final String PENDING_JOB_UPDATES = "pending_job_updates";

    public LogoutService() {
        super("LogoutService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ISharedPreferencesRepository preferences = NVDriverApplication.getObjectGraph()
                .get(ISharedPreferencesRepository.class);
        // The && short-circuits. If any update is still pending, logout is never posted, the
        // session stays, and the broadcast carries false.
        boolean loggedOut = sendPendingJobUpdates(preferences) && endSession(preferences);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(ACTION_RESULT).putExtra(EXTRA_LOGGED_OUT, loggedOut));
    }

    /** Keeps a job update that could not reach the driver API, to be sent before a logout. */
    public static void keepPendingJobUpdate(String path, JSONObject body) {
        ISharedPreferencesRepository preferences = NVDriverApplication.getObjectGraph()
                .get(ISharedPreferencesRepository.class);
        // Reads the whole stored array, appends this entry, and writes the array back.
        Map<String, Object> update = new HashMap<>();
        update.put("path", path);
        update.put("body", body);
        preferences.putJsonArray(PENDING_JOB_UPDATES,
                preferences.getJsonArray(PENDING_JOB_UPDATES).put(new JSONObject(update)));
    }

    private boolean sendPendingJobUpdates(ISharedPreferencesRepository preferences) {
        JSONArray pending = preferences.getJsonArray(PENDING_JOB_UPDATES);
        JSONArray left = new JSONArray();
        // Each stored update is tried once per attempt, in stored order. Failures keep that order
        // in the rewritten array.
        for (int i = 0; i < pending.length(); i++) {
            JSONObject update = pending.optJSONObject(i);
            try {
                // A missing "status" makes getInt throw JSONException, so the update is kept, the
                // same as for a non-200 reply or a network error.
                if (DriverApi.call("POST", update.getString("path"), update.getJSONObject("body"))
                        .getInt("status") != 200) {
                    left.put(update);
                }
            } catch (IOException | JSONException e) {
                left.put(update);
            }
        }
        // Updates that succeeded are dropped now, even if others fail. The next attempt retries
        // only what is left.
        preferences.putJsonArray(PENDING_JOB_UPDATES, left);
        return left.length() == 0;
    }

    private boolean endSession(ISharedPreferencesRepository preferences) {
        try {
            // optInt gives 0 for a missing status, which falls through to false. The session is
            // then kept.
            int status = DriverApi.call("POST", "logout", null).optInt("status");
            // 401: the driver API has no such session left to end.
            if (status == 200 || status == 401) {
                // This is the only place the saved session is cleared. It runs only after every
                // pending update has gone out.
                preferences.clearSession();
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
