package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id (the real library needs Google Play services on the phone,
 * which this host lacks): no token is issued, as with the real one without Play services.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * This stub needs no initialised FirebaseApp, unlike Firebase, whose getInstance throws
     * IllegalStateException when the default app was never initialised.
     */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
