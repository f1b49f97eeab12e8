/*
 * Retrofit service with one suspending GET that returns the wallet balance wrapped in a Repo
 * response.
 */
package wallet

import com.melnolia.mate.account.wallet.Wallet
import com.melnolia.mate.auge.Repo
import retrofit2.http.GET

@JvmSuppressWildcards
interface WalletApi {

    @GET("user/show_balance")
    suspend fun fetchBalance(): Repo<Wallet>
}
