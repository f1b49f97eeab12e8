package app.api

import com.melnolia.mate.auge.Repo
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Binds (status 1) or unbinds (status 0) the device's FCM token for a user.
 */
@JvmSuppressWildcards
interface LineStatus {
    @POST("user/update_push_status")
    suspend fun updateStatus(@HeaderMap headers: Map<String, String>, @Body params: Map<String, Any>): Repo<Any?>
}
