/*
 * Retrofit endpoint that fetches diamond cost rules as a paged product list, with the caller's
 * query parameters.
 */
package app.recharge2

import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.recharge.api.bean.Product

import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Keeps wildcards out of the Java signatures that Retrofit inspects.
 */
@JvmSuppressWildcards
interface DiamondRuleApi {

    @GET("cost/diamonds_rule")
    suspend fun fetchDiamondRules(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Repo<PageInfo<Product>>?
}
