/*
 * Keeps app-wide settings in one private SharedPreferences file, fetched again from the
 * application context on every access. Each setter passes a lambda to edit, which puts one value
 * on a fresh Editor and then persists it. Each getter reads straight from the file with its own
 * default. Keys are string literals repeated in each setter and getter pair, so both sides must
 * use the same spelling. Login type is stored as its method string and mapped back to a LoginType
 * on read.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import com.melnolia.mate.base.user.LoginType
import foundation.getApplication

object AppPreferences {


    /**
     * All keys below live in this file; renaming it leaves earlier stored values unreachable by
     * these methods.
     */
    const val PREFS_NAME = "appdata"


    /**
     * Not cached: each read calls getApplication() and looks the file up by name, so
     * getApplication() must already return a context before any method here runs.
     */
    val preferences: SharedPreferences
        get() = getApplication()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)


    /**
     * 若 Editor 有 apply 方法則執行 apply，否則執行 commit
     */
    fun edit(l: (SharedPreferences.Editor) -> SharedPreferences.Editor) {
        // One Editor per call, so each setter persists only its own key.
        val edit = preferences.edit()
        // The Editor the lambda returns is ignored; the lambda must write onto the editor it is
        // given.
        l(edit)
        val canApply: Boolean = try {
            // getMethod throws NoSuchMethodException when the method is absent rather than
            // returning null, so the catch supplies the false case.
            SharedPreferences.Editor::class.java.getMethod("apply") != null
        } catch (e: NoSuchMethodException) {
            false
        }
        // apply persists to disk in the background; commit writes synchronously, and its boolean
        // result is discarded.
        if (canApply) {
            edit.apply()
        } else {
            edit.commit()
        }
    }

    /**
     * Generic access for keys without a dedicated pair; the caller chooses the key.
     */
    fun getString(key: String, defValue: String? = null): String? {
        return preferences.getString(key, defValue)
    }

    fun setString(key: String, value: String?) {
        edit {
            it.putString(key, value)
        }
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        edit {
            it.putBoolean(key, value)
        }
    }



    fun setInviteCode(inviteCode: String?) {
        edit {
            it.putString("invite_code", inviteCode)
        }
    }

    fun getInviteCode(): String? {
        return preferences.getString("invite_code", null)
    }

    fun setFirstOpenWithCode(firstOpen: Boolean){
        edit {
            it.putBoolean("isFirstOpenWithCode",firstOpen)
        }
    }

    fun getFirstOpenWithCode(): Boolean{
        // Defaults to true, so before any set it reports a first open with code.
        return preferences.getBoolean("isFirstOpenWithCode",true)
    }


    fun setFirstOpen(firstOpen: Boolean) {
        edit {
            it.putBoolean("isFirstOpen", firstOpen)
        }
    }

    /**
     * Unset reads as true; setting false marks that the first open has happened.
     */
    fun isFirstOpen(): Boolean {
        return preferences.getBoolean("isFirstOpen", true)
    }

    fun setNewUserRetentionEvent(value: Boolean) {
        edit {
            it.putBoolean("newUserRetentionEvent", value)
        }
    }

    fun getNewUserRetentionEvent(): Boolean {
        return preferences.getBoolean("newUserRetentionEvent", false)
    }

    fun setRegisterUserId(userId: String?) {
        edit {
            it.putString("registerUserId", userId)
        }
    }

    fun getRegisterUserId(): String? {
        return preferences.getString("registerUserId", null)
    }

    fun setRegisterTimeMs(time: Long) {
        edit {
            it.putLong("registerTimeMs", time)
        }
    }

    /**
     * -1 means no registration time has been stored yet.
     */
    fun getRegisterTimeMs(): Long {
        return preferences.getLong("registerTimeMs", -1)
    }

    fun setDeviceUuid(uuid: String?) {
        edit {
            it.putString("device_uuid", uuid)
        }
    }

    fun getDeviceUuid(): String? {
        return preferences.getString("device_uuid", "")
    }

    fun setUserTokenResp(resp: String?) {
        edit {
            it.putString("USER_TOKEN_RESP", resp)
        }
    }
    fun getUserTokenResp(): String? {
        return preferences.getString("USER_TOKEN_RESP", null)
    }

    fun setLoginPhone(phone: String?) {
        edit {
            it.putString("login_phone", phone)
        }
    }

    fun getLoginPhone(): String? {
        return preferences.getString("login_phone", null)
    }

    fun setLoginMcc(mcc: String?) {
        edit {
            it.putString("login_mcc", mcc)
        }
    }

    fun getLoginMcc(): String? {
        return preferences.getString("login_mcc", null)
    }

    fun setLoginType(type: LoginType?) {
        // A null type writes a null string, which getLoginType reads back as null.
        edit {
            it.putString("loginType", type?.method)
        }
    }

    fun getLoginType(): LoginType? {
        // Compares the stored string with each known method, e.g. a value written by
        // setLoginType(LoginType.Google) matches the Google branch; a missing or unknown string
        // yields null, so a new LoginType needs its own branch here.
        return when (preferences.getString("loginType", null)) {
            LoginType.Phone.method -> LoginType.Phone
            LoginType.Google.method -> LoginType.Google
            LoginType.Facebook.method -> LoginType.Facebook
            LoginType.Line.method -> LoginType.Line
            else -> null
        }
    }


    fun setLastToRecommendLiveTimeMs(timeMillis: Long) {
        edit {
            it.putLong("lastToRecommendLiveTimeMs", timeMillis)
        }
    }

    fun getLastToRecommendLiveTimeMs(): Long {
        // 0 means no time has been recorded yet.
        return preferences.getLong("lastToRecommendLiveTimeMs", 0)
    }


    fun setLastShowNobleExpirationTimeMs(timeMillis: Long) {
        edit {
            it.putLong("lastShowNobleExpirationTimeMs", timeMillis)
        }
    }

    /**
     * 0 means no time has been recorded yet.
     */
    fun getLastShowNobleExpirationTimeMs(): Long {
        return preferences.getLong("lastShowNobleExpirationTimeMs", 0)
    }

    // 是否首次請求推播權限
    fun getFirstNotificationRequest(): Boolean = preferences.getBoolean("isFirstNotificationRequest", false)
    /**
     * Pairs with getFirstNotificationRequest, which defaults to false when unset.
     */
    fun setFirstNotificationRequest(request: Boolean){
        edit {
            it.putBoolean("isFirstNotificationRequest",request)
        }
    }
    // 最後推播狀態
    fun getLastNotificationStatus(): String? = preferences.getString("lastNotificationStatus",null)
    fun setLastNotificationStatus(status: String?){
        edit {
            it.putString("lastNotificationStatus",status)
        }
    }
    // 是否為主頁推播
    fun getMainNotificationTitle(): Boolean = preferences.getBoolean("isMainNotification", false)
    /**
     * Writes the same "isMainNotification" key that getMainNotificationTitle reads.
     */
    fun setMainNotification(title: Boolean){
        edit {
            it.putBoolean("isMainNotification",title)
        }
    }


    /**
     * Null until setVideoLiveTitle stores a title.
     */
    fun getVideoLiveTitle():String?=preferences.getString("video_live_title",null)
    fun setVideoLiveTitle(title: String?){
            edit {
                it.putString("video_live_title",title)
            }

    }

    fun getVoiceLiveTitle():String?=preferences.getString("voice_live_title",null)
    fun setVoiceLiveTitle(title: String?){
        edit {
            it.putString("voice_live_title",title)
        }
    }


    /**
     * Unset reads as false.
     */
    fun isShowSlideUp():Boolean=preferences.getBoolean("isShowSlideUp",false)
    fun setShowSlideUp(showTitle: Boolean) {
            edit {
                it.putBoolean("isShowSlideUp", showTitle)
            }

    }
    /**
     * 0 means no time has been recorded yet.
     */
    fun getLiveNotificationTimeMs():Long=preferences.getLong("liveNotificationTimeMs",0)
    fun setLiveNotificationTimeMs(timeMillis:Long){
        edit {
            it.putLong("liveNotificationTimeMs",timeMillis)
        }
    }

    /**
     * 0 means no time has been recorded yet.
     */
    fun getChatListNotificationTimeMs():Long=preferences.getLong("chatListNotificationTimeMs",0)
    fun setChatListNotificationTimeMs(timeMillis:Long){
        edit {
            it.putLong("chatListNotificationTimeMs",timeMillis)
        }
    }

}
