// Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login; its sign-in service can't be
// reached here): no Facebook screen or server. logIn starts the SDK's login action for a result, which the caller
// delivers back to its CallbackManager; the sign-in then succeeds with the account that a run or test sets with
// setSignedInAccount (a new current token and profile), or is cancelled when none is set (the default) or the result
// is not RESULT_OK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import java.util.Collection;
import java.util.UUID;

public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE_LOGIN = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;

    private static final LoginManager instance = new LoginManager();
    private static volatile Profile signedInAccount;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** The Facebook account that the next logins sign in with; null makes them cancelled. */
    public static void setSignedInAccount(Profile account) {
        signedInAccount = account;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE_LOGIN, (resultCode, data) -> {
            Profile account = signedInAccount;
            if (resultCode != Activity.RESULT_OK || data == null || account == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.getId(), System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(account);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(activity.getPackageName()), REQUEST_CODE_LOGIN);
    }

    public void logIn(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(fragment.requireContext().getPackageName()), REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static Intent loginIntent(String packageName) {
        return new Intent(ACTION_LOGIN).setPackage(packageName);
    }
}
