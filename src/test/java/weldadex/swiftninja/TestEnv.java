/*
 * Sets up what the app finds around it in a Robolectric test. One DriverApiStub is kept in a
 * static field and reused, and the app's DRIVER_API_URL preference is pointed at it or at a port
 * nobody listens on. It also writes the route data file, saves a login session, drives the main
 * looper and starts requested services. The helpers build on each other: loggedIn goes through
 * driverApi, so the URL and device id are set before DriverApi.call runs, and each returns the
 * stub with its received list emptied.
 */
package weldadex.swiftninja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import driverapi.DriverApiStub;
import weldadex.swiftninja.network.DriverApi;
import weldadex.swiftninja.repositories.RouteDataRepository;
import weldadex.swiftninja.sharedpreferences.SharedPreferencesRepositoryImpl;

/** What the phone and the driver API give the app in a test. */
public final class TestEnv {

    /**
     * Made on the first call to driverApi and never replaced, so every later call returns the same
     * object on the same port.
     */
    private static DriverApiStub stub;

    public static NVDriverApplication app() {
        return (NVDriverApplication) RuntimeEnvironment.getApplication();
    }

    /** The driver API stand-in, on a free port that the app's settings point at. */
    public static synchronized DriverApiStub driverApi() throws IOException {
        if (stub == null) {
            stub = new DriverApiStub(0);
        }
        // Cleared on every call, so a test sees only requests made after it asked for the stub.
        stub.getReceived().clear();
        // commit rather than apply writes the preference synchronously, so the app reads the new
        // URL on its very next request.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(
                SharedPreferencesRepositoryImpl.DRIVER_API_URL, "http://127.0.0.1:" + stub.getPort() + "/").commit();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        return stub;
    }

    /** Points the app's setting at a port where no driver API answers. */
    public static void driverApiUnreachable() throws IOException {
        int port;
        // Port 0 asks the system for a free port; the socket closes when the try block ends,
        // leaving nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(
                SharedPreferencesRepositoryImpl.DRIVER_API_URL, "http://127.0.0.1:" + port + "/").commit();
    }

    /** Saves the route data where the route sync would. */
    public static void routeData(String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), RouteDataRepository.FILE_NAME))) {
            // Single quotes become double quotes, so tests can write JSON inside Java strings
            // without escaping; an apostrophe inside a value is turned into a quote as well.
            out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Logs the driver in through the driver API stand-in and keeps the session, as the login screen does. */
    public static DriverApiStub loggedIn(String username, String password) throws Exception {
        DriverApiStub driverApi = driverApi();
        // Goes through the app's own network code against the URL that driverApi just set, and the
        // saved token, name and resupply flag come from the stub's answer.
        JSONObject answer = DriverApi.call("POST", "login", new JSONObject().put("username", username)
                .put("password", password).put("deviceId", "test-device"));
        new SharedPreferencesRepositoryImpl(app()).saveSession(answer.getString("token"),
                answer.getString("name"), answer.getBoolean("resupplyDriver"));
        // The login request is dropped, so the caller sees only the requests its own test makes.
        driverApi.getReceived().clear();
        return driverApi;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, so the wait gives up after about 10 seconds of sleeping.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check after the loop, so a change posted during the final sleep still
        // counts before timing out.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }

    /** Starts the service that the app last asked for, as Android would, and returns its intent. */
    @SuppressWarnings("unchecked")
    public static Intent runNextService() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedService();
        // The service class is loaded by name from the intent's component, then created and given
        // one start command with flags 0 and start id 1.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        return intent;
    }
}
