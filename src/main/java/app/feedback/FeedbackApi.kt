/*
 * Retrofit service with one POST call that sends a feedback field map as its body and returns a
 * Repo-wrapped result.
 */
package app.feedback

import com.melnolia.mate.auge.Repo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface FeedbackApi {
    @POST("exception/apple_appException_file")
    fun uploadFeedback(@Body params: Map<String, Any?>): Call<Repo<Any>>
}
