/*
 * Estimates how far the phone clock is from the driver API server's clock and saves that offset.
 * It works from one request's Date header, taking the midpoint of the send and receive times as
 * the moment that header was written. A failed request logs a warning and leaves the saved offset
 * unchanged.
 */
package weldadex.swiftninja.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;

/**
 * On "START_SYNC", reads the time of the time source of the settings (the driver API's clock,
 * from its Date header) and keeps the phone clock's offset from it.
 */
public class TrueTimeService extends IntentService {

    public TrueTimeService() {
        super("TrueTimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing.
        if (intent == null || !"START_SYNC".equals(intent.getAction())) {
            return;
        }
        ISharedPreferencesRepository preferences = NVDriverApplication.getObjectGraph()
                .get(ISharedPreferencesRepository.class);
        try {
            long sent = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(preferences.getDriverApiUrl()).openConnection();
            // getDate connects if needed and returns the Date header in milliseconds, or 0 when
            // the header is absent.
            long serverTime = connection.getDate();
            long received = System.currentTimeMillis();
            connection.disconnect();
            if (serverTime > 0) {
                // With sent 1000, received 1200 and server 1500, the offset is 1500 − 1100 = 400.
                // A positive offset means the server clock is ahead.
                preferences.setTrueTimeOffset(serverTime - (sent + received) / 2);
            }
        } catch (IOException e) {
            Log.w("TrueTimeService", "Time sync failed", e);
        }
    }
}
