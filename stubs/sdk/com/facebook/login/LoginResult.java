// Stand-in for the Facebook SDK's LoginResult (com.facebook.android:facebook-login; its sign-in service can't be
// reached here): the token of a completed sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
