/*
 * Wraps Facebook SDK login. registerLoginCallback creates the CallbackManager and attaches a
 * FacebookLoginCallback, and loginWithActivity or loginWithFragment starts a login asking only for
 * public_profile. handleActivityResult passes the activity result to the SDK so it can finish the
 * login. On success the access token drives an asynchronous Graph me request, and the parsed
 * profile is posted on the LiveEventBus key facebookLogin rather than given to the listener;
 * cancel and error go to the listener. registerLoginCallback must run before the result arrives.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONObject

class FacebookLoginManager {

    /**
     * Null until registerLoginCallback runs; each call replaces it with a new manager.
     */
    private var callbackManager: CallbackManager? = null

    interface FacebookLoginListener {

        fun onCancel() {}

        fun onError(message: String) {}
    }

    internal class FacebookLoginCallback(
        private val listener: FacebookLoginListener?,
        private val manager: FacebookLoginManager,
    ) : FacebookCallback<LoginResult> {

        /**
         * Success bypasses the listener: the profile result, or null, reaches subscribers of
         * facebookLogin.
         */
        override fun onSuccess(result: LoginResult) {
            manager.requestUserProfile(result.accessToken,
                FacebookLoginPoster::postLoginResult)
        }

        override fun onCancel() {
            listener?.onCancel()
        }

        override fun onError(error: FacebookException) {
            listener?.onError(error.toString())
        }

        internal object FacebookLoginPoster {

            fun postLoginResult(msg: FacebookLoginResult?) {
                LiveEventBus.get<FacebookLoginResult?>("facebookLogin").post(msg)
            }
        }
    }


    fun registerLoginCallback(listener: FacebookLoginListener? = null) {
        callbackManager = CallbackManager.Factory.create()
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        LoginManager.getInstance().registerCallback(callbackManager,
            FacebookLoginCallback(listener, this@FacebookLoginManager))
    }

    /**
     * Returns false when no callback was registered, so the caller must handle the result itself.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return callbackManager?.onActivityResult(requestCode, resultCode, data) ?: false
    }

    fun loginWithActivity(activity: Activity) {
        LoginManager.getInstance().logIn(activity, listOf("public_profile"))
    }

    fun loginWithFragment(fragment: Fragment) {
        LoginManager.getInstance().logIn(fragment, listOf("public_profile"))
    }

    fun requestUserProfile(token: AccessToken?, onResult: (FacebookLoginResult?) -> Unit) {
        val request = GraphRequest.newMeRequest(token) { json, response ->
            handleMeResponse(onResult, token, json, response)
        }
        val parameters = Bundle()
        // These field names must match the keys read in handleMeResponse.
        parameters.putString("fields", "name,email,gender,picture.type(large)")
        request.parameters = parameters
        request.executeAsync()
    }

    companion object {

        private fun handleMeResponse(
            onResult: (FacebookLoginResult?) -> Unit,
            token: AccessToken?,
            obj: JSONObject?,
            @Suppress("UNUSED_PARAMETER") response: GraphResponse?,
        ) {
            // A missing JSON object yields a null result. Otherwise missing fields become empty
            // strings through optString, while photo is null when picture or its data object is
            // absent.
            if (obj == null) return onResult(null)
            val name = obj.optString("name")
            val email = obj.optString("email")
            val gender = obj.optString("gender")
            val picture = obj.optJSONObject("picture")
            val photo = picture?.optJSONObject("data")?.optString("url")

            onResult(FacebookLoginResult(token = token?.token,
                userId = token?.userId,
                email = email,
                gender = gender,
                name = name,
                photo = photo))
        }
    }
}
