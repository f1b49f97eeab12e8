/*
 * Runs Google One Tap sign-in. beginSignIn2 builds the SignInClient and a request that accepts
 * saved passwords and Google ID tokens from any account. beginSignInForFragment starts the request
 * and launches the returned pending intent from the fragment, and handleSignInResult turns the
 * returned Intent into a OneTapLoginResult. Every outcome goes to the shared callback field: a
 * credential, a cancel, or a failure with an exception or null. beginSignIn2 must run first,
 * because both later methods read lateinit properties that throw until they are set.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import androidx.fragment.app.Fragment
import app.logging.Logger
import com.melnolia.mate.R
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException

class GoogleOneTapLogin {

    lateinit var oneTapClient: SignInClient
    lateinit var signInRequest: BeginSignInRequest

    /**
     * This field is read when each event happens, so replacing it redirects results still in
     * flight, and setting it to null drops them.
     */
    var callback: GoogleOneTapListener? = null

    interface GoogleOneTapListener {

        fun onCredential(credential: OneTapLoginResult)

        fun onCancel()

        fun onFailure(e: Exception?)
    }

    data class OneTapLoginResult(
        val username: String?,
        val password: String?,
        val displayName: String?,
        val familyName: String?,
        val givenName: String?,
        val picture: String?,
        val idToken: String?,
    )


    fun handleSignInResult(data: Intent?) {
        try {
            // Throws ApiException when the Intent holds no usable credential; the exception is
            // caught below and passed to onFailure.
            val credential = oneTapClient.getSignInCredentialFromIntent(data)
            val idToken = credential.googleIdToken
            val username = credential.id
            // The string template turns a null Uri into the text null rather than a null picture.
            val picture = "${credential.profilePictureUri}"
            // A password-only credential has no ID token, so it is reported as a failure with no
            // exception.
            if (idToken.isNullOrBlank()) {
                Logger.w("tag_login", "Got ID token.")
                callback?.onFailure(null)
                return
            }
            val oneTapLoginResult = OneTapLoginResult(username = username,
                password = credential.password,
                displayName = credential.displayName,
                familyName = credential.familyName,
                givenName = credential.givenName,
                idToken = idToken,
                picture = picture)
            callback?.onCredential(oneTapLoginResult)
            // The result holds the password and ID token, so it is not logged
            Logger.d("tag_login", "handleOneTapLogin")
        } catch (e: ApiException) {
            callback?.onFailure(e)
        }
    }

    class OneTapFragmentStarter(
        private val fragment: Fragment,
        private val loginHelper: GoogleOneTapLogin,
    ) {

        /**
         * Reads the helper's current callback each time instead of copying it at construction.
         */
        private val callback: GoogleOneTapListener?
            get() = loginHelper.callback

        fun startIntentSender(result: BeginSignInResult) {
            try {
                // Launches the One Tap UI; its result comes back to the fragment under request
                // code 3003.
                fragment.startIntentSenderForResult(result.pendingIntent.intentSender,
                    3003, null, 0, 0, 0, null)
            } catch (e: IntentSender.SendIntentException) {
                callback?.onFailure(e)
                Logger.e("tag_login", "oneTap Couldn't start UI: ${e.localizedMessage}")
            }
        }
    }

    fun beginSignIn2(activity: Activity) {
        oneTapClient = Identity.getSignInClient(activity)
        // Both password and ID token options are supported, so the returned credential may be
        // either kind.
        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                .setSupported(true)
                .build())
            .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                .setSupported(true)
                // Your server's client ID, not your Android client ID.
                .setServerClientId(activity.getString(R.string.default_web_client_id))
                // Show all accounts, not only those previously used to sign in.
                .setFilterByAuthorizedAccounts(false)
                .build())
            // Automatically sign in when exactly one credential is retrieved.
            .setAutoSelectEnabled(true)
            .build()
    }

    /**
     * Creates a new starter on each call. Success launches the UI, while failure and cancel reach
     * the callback and are logged.
     */
    fun beginSignInForFragment(fragment: Fragment) {
        val starter = OneTapFragmentStarter(fragment, this)
        val signInTask = oneTapClient.beginSignIn(signInRequest)
        signInTask
            .addOnSuccessListener { invokeCallback(starter::startIntentSender, it) }
            .addOnFailureListener { onOneTapFailure(this, it) }
            .addOnCanceledListener { onOneTapCancel(this) }
    }

    companion object {

        /**
         * Passes the sign-in result on to the starter's startIntentSender.
         */
        private fun invokeCallback(
            callback: (BeginSignInResult) -> Unit,
            result: BeginSignInResult,
        ) {
            callback.invoke(result)
        }

        private fun onOneTapFailure(manager: GoogleOneTapLogin, e: Exception) {
            manager.callback?.onFailure(e)
            Logger.e("tag_login", "oneTap UI Failure: ${e.localizedMessage}")
        }

        private fun onOneTapCancel(manager: GoogleOneTapLogin) {
            manager.callback?.onCancel()
            Logger.e("tag_login", "oneTap UI Cancel")
        }
    }
}
