/*
 * Turns each received push into a local broadcast, ACTION_MESSAGE, carrying "fromName" and
 * "message" from the data payload. An absent key gives a null extra. Only receivers registered in
 * this app process see it, so with no screen listening the message is dropped.
 */
package weldadex.swiftninja.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/** Receives the messages pushed to the driver ("fromName", "message") for the visible screen. */
public class PushMessagingService extends FirebaseMessagingService {

    public static final String ACTION_MESSAGE = "weldadex.swiftninja.MESSAGE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_MESSAGE)
                .putExtra("fromName", data.get("fromName")).putExtra("message", data.get("message")));
    }
}
