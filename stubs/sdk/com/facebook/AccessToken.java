// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core; its sign-in service can't be reached
// here): the token LoginManager issues for the signed-in account, kept as the current one until logout.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
