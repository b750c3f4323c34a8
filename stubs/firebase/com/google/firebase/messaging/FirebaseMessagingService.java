package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service (the real one gets its messages through Google Play
 * services, which this host lacks): the host hands each pushed message to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Firebase's service calls this itself for each message intent it is started with. This class
     * has no such path, so only a direct call, as the tests make, reaches an override.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
