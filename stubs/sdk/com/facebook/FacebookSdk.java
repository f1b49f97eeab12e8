// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core; its services can't be reached
// here): no app events are sent.
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
