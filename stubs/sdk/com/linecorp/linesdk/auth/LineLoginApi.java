// Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk:linesdk, not served here; needs the LINE app): no LINE
// app or server. The login result is the account that a run or test sets with setSignedInAccount (none by default, so
// a login is cancelled); the login intent is the SDK's action, which the caller delivers back as the result.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";

    private static volatile LineProfile signedInAccount;

    private LineLoginApi() {
    }

    /** The LINE account that the next logins sign in with; null makes them cancelled. */
    public static void setSignedInAccount(LineProfile account) {
        signedInAccount = account;
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName()).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineProfile account = signedInAccount;
        if (intent == null || account == null) {
            return LineLoginResult.canceledError();
        }
        return LineLoginResult.success(account);
    }
}
