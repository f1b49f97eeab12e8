/*
 * Retrofit suspend calls that post map bodies to the Google Pay order-number and notify endpoints.
 */
package app.payment.api

import com.melnolia.mate.auge.Repo
import com.melnolia.mate.payment.api.RechargeOrder
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps Map<String, Any?> free of wildcards so Retrofit can read the parameter type.
 */
@JvmSuppressWildcards
interface GooglePayApi {

    @POST("pay/googlePay_notify")
    suspend fun notifyGooglePay(@Body params: Map<String, Any?>): Repo<Any>

    @POST("pay/googlePay_getOrderNumber")
    suspend fun fetchGooglePayOrderNumber(@Body params: Map<String, Any?>): Repo<RechargeOrder>
}
