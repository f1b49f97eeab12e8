// Stand-in for Firebase Performance's FirebasePerfUrlConnection (com.google.firebase:firebase-perf, not served): no tracing.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /** Hands back the connection unchanged: nothing is measured. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
