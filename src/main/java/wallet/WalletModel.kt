/*
 * Keeps one process-wide Wallet value and refreshes it from WalletApi on request. loadWallet
 * returns early when there is no user info or a fetch is still active. Otherwise it launches in
 * AppScope and posts successful data to walletLiveData. Failures are only logged, so the previous
 * value stays in place.
 */
package wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.UserManager
import app.logging.Logger
import app.network.ApiClient
import app.scope2.AppScope
import com.melnolia.mate.account.wallet.Wallet
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object WalletModel {

    private const val walletTag = "tag_wallet"

    /**
     * Holds the most recently launched fetch, so a call made while it is active is dropped.
     */
    private var loadJob: Job? = null

    private val api by lazy { ApiClient.getService(WalletApi::class.java) }

    private val mutableWallet = MutableLiveData<Wallet>()

    val walletLiveData: LiveData<Wallet> = mutableWallet

    /**
     * A synchronous read of the latest posted value; it is null until the first successful load.
     */
    val wallet: Wallet?
        get() = walletLiveData.value

    fun loadWallet() {
        if (UserManager.userInfo == null) {
            Logger.debug(walletTag, "loadWallet cancel: loginUser is null")
            return
        }
        loadJob.let {
            if (it?.isActive == true) {
                Logger.debug(walletTag, "loadWallet cancel: loadWallet running")
                return
            }
        }
        Logger.debug(walletTag, "loadWallet start")
        loadJob = AppScope.launch {
            try {
                val resp = api.fetchBalance()
                val data = resp.data
                // Both a success flag and non-null data are required; a successful response with
                // no body is logged as a failure.
                if (resp.isSuccess && data != null) {
                    Logger.debug(walletTag, "loadWallet onSuccess: $resp")
                    // postValue may be called from the coroutine's thread; observers receive the
                    // value on the main thread.
                    mutableWallet.postValue(data)
                } else {
                    Logger.error(walletTag, "loadWallet onFail: ${resp.message}")
                }
            } catch (ex: Exception) {
                Logger.error(walletTag, "loadWallet onFail: ${ex.message}")
                ex.printStackTrace()
            }
        }
    }
}
