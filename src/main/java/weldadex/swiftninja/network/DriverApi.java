/*
 * Performs driver API requests. enqueue runs call on one shared background thread and posts the
 * outcome to the main thread. call builds the HTTP request from the stored base URL, the token and
 * the JSON body, and turns any reply into a JSON object. With a single thread, queued requests run
 * one at a time in the order they were enqueued. An HTTP error status still counts as a response;
 * only a network failure or a non-JSON reply reaches onFailure.
 */
package weldadex.swiftninja.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;

/**
 * The driver API: JSON over HTTP at the base URL of the settings, with the session token in the
 * Authorization header. A call answers with the HTTP status and the JSON body.
 */
public class DriverApi {

    public interface Callback {
        void onResponse(int status, JSONObject body);

        /** No answer: the server could not be reached. */
        void onFailure(IOException e);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Calls in the background and answers the callback on the main thread. */
    public static void enqueue(final String method, final String path, final JSONObject body,
                               final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // call always overwrites "status" with the HTTP code, so a server field of
                    // that name never reaches the callback.
                    final JSONObject answer = call(method, path, body);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(answer.optInt("status"), answer);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /** Calls on this thread; the answer's body with its HTTP status under "status". */
    public static JSONObject call(String method, String path, JSONObject body) throws IOException {
        // The preferences are read on each call, so a changed base URL or token applies from the
        // next request.
        ISharedPreferencesRepository preferences = NVDriverApplication.getObjectGraph()
                .get(ISharedPreferencesRepository.class);
        HttpURLConnection connection = (HttpURLConnection)
                new URL(preferences.getDriverApiUrl() + path).openConnection();
        // The connection waits up to 10 s to connect and 20 s to read. A timeout is an IOException
        // and so ends in onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        // Before login, with no token, no Authorization header is sent.
        if (preferences.getSessionToken() != null) {
            connection.setRequestProperty("Authorization", preferences.getSessionToken());
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        // Statuses of 400 and above are read from the error stream, which can be null; the check
        // below covers that case.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // An empty or absent body becomes an empty object, so the caller still gets the status.
        String text = "{}";
        if (in != null) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                text = scanner.hasNext() ? scanner.next() : text;
            }
        }
        connection.disconnect();
        try {
            // For example, a 401 with body {"message":"x"} yields {"message":"x","status":401}. A
            // body that is not a JSON object, such as an HTML page, throws here and becomes an
            // IOException.
            return new JSONObject(text).put("status", status);
        } catch (JSONException e) {
            throw new IOException("Not a driver API answer", e);
        }
    }
}
