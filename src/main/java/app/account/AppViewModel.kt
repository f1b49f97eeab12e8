/*
 * Fetches the app's system config and two deep links from the account API, running each request in
 * a coroutine and reporting the outcome through optional callbacks. A fetched config is published
 * to configLiveData, which the config property reads. Its storage and log-service settings are
 * then pushed into ImageUploader and EventReporter, and the offline heartbeat is scheduled. A
 * failed config fetch is also posted to errorLiveData as an ErrorRepo. As a Kotlin object, its
 * state is shared by every caller.
 */
package app.account

import android.net.Uri
import androidx.core.net.toUri
import app.account.api.AccountApi
import app.heartbeat.OfflineHeartManager
import app.http.ImageUploader
import app.log2.AliyunLogConfig
import app.logging.Logger
import app.network.ApiClient
import app.network.ErrorRepo
import app.network.getErrorCode
import app.network.getErrorMessage
import app.scope2.AppScope
import app.testconfig.ApiHostType
import app.testconfig.TestConfig
import app.tracking.EventReporter
import com.melnolia.mate.account.api.model.SysConfig
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object AppViewModel {
    /**
     * Resolved from ApiClient on first access rather than when the object is first loaded.
     */
    private val apiService: AccountApi by lazy {
        ApiClient.getService(AccountApi::class.java)
    }

    /**
     * Holds the last successfully fetched config, so config is null until the first success and
     * keeps the old value after a failed refetch.
     */
    val configLiveData: UnPeekLiveData<SysConfig> = UnPeekLiveData()
    val config: SysConfig?
        get() {
            return configLiveData.value
        }

    val errorLiveData: UnPeekLiveData<ErrorRepo> = UnPeekLiveData()
    val boolLiveData: UnPeekLiveData<Boolean> = UnPeekLiveData()

    /**
     * Each call starts an independent request in AppScope, so overlapping calls both write
     * configLiveData and whichever finishes later wins.
     */
    fun fetchConfig(onSuccess: ((SysConfig) -> Unit)? = null, onError: ((Int, String) -> Unit)? = null) {
        AppScope.launch {
            var exception: Exception? = null
            // A thrown request becomes a null repo, so it takes the same failure path as a reply
            // without data, and the exception is kept for the message.
            val repo = try {
                apiService.getSysConfig()
            } catch (e: Exception) {
                exception = e
                null
            }
            val config = repo?.data
            // Success is judged by non-null data alone; the reply's isSuccess flag is not checked
            // here.
            if (config != null) {
                // The config carries access secrets, so only the outcome is logged
                Logger.info("tag_config", "getConfig success")
                // The config is published before the side effects and onSuccess, so config already
                // returns the new value when the callback runs.
                configLiveData.value = config
                updateOssConfig(config)
                applySlsConfig(config)
                // Each successful fetch calls schedule again with this config's offlineHeartMs.
                OfflineHeartManager.schedule(config.offlineHeartMs)
                onSuccess?.invoke(config)
            } else {
                // repo may be null here; the error helpers are called on the nullable reply, and
                // the caught exception is passed to the message lookup.
                val code = repo.getErrorCode()
                val message = repo.getErrorMessage(exception)
                Logger.warn("tag_config", "getConfig fail: code=$code, message=$message")
                errorLiveData.value = ErrorRepo(code, message)
                onError?.invoke(code, message)
            }
        }
    }

    private fun updateOssConfig(config: SysConfig) {
        // A provider lambda is stored instead of fixed Args, so userTag is read from UserManager
        // each time the uploader invokes it, while the bucket settings stay those of this config.
        // Missing fields become empty strings, and the second argument is true for every host type
        // except Release.
        ImageUploader.configProvider = {
            ImageUploader.Args(
                "",
                TestConfig.getApiHostType() != ApiHostType.Release,
                obsAk = config.ossConfig?.accessKeyId ?: "",
                obsSk = config.ossConfig?.accessKeySecret ?: "",
                endpoint = config.ossConfig?.fixedEndpoint ?: "",
                userTag = UserManager.userInfo?.userId ?: "",
                bucketName = config.ossConfig?.bucketName ?: "",
                domainUrl = config.ossConfig?.domain ?: "",
            )
        }
    }

    private fun applySlsConfig(config: SysConfig) {
        // Absent log settings fall back to empty strings; the reporter is still updated.
        val slsConfig = AliyunLogConfig(
            accessKeyId = config.slsConfigInfo?.slsAccessKey ?: "",
            accessKeySecret = config.slsConfigInfo?.slsAccessSecret ?: "",
            endpoint = config.slsConfigInfo?.fixedEndpoint ?: "",
            logstore = config.slsConfigInfo?.slsAndroidLogStore ?: "",
            project = config.slsConfigInfo?.slsProject ?: ""
        )

        EventReporter.updateReporterConfig(slsConfig)
    }

    /**
     * A caller can pass its own scope to tie the request to that scope's lifetime, and the
     * callbacks run inside it.
     */
    fun getRecommendLiveInfo(
        scope: CoroutineScope = AppScope,
        onSuccess: ((Uri?) -> Unit)? = null,
        onError: ((Int, String) -> Unit)? = null
    ) {
        scope.launch {
            var exception: Exception? = null
            val repo =
                try {
                    apiService.getLeadLiveInfo()
                } catch (e: Exception) {
                    Logger.error("tag", "getRecommendLiveInfo fail", e)
                    exception = e
                    null
                }

            val data = repo?.data
            // Success needs a reply, its success flag and a payload; a payload without a deepLink
            // still calls onSuccess with a null Uri.
            if (repo != null && repo.isSuccess && data != null) {
                onSuccess?.invoke(data.deepLink?.toUri())
            } else {
                onError?.invoke(repo.getErrorCode(), repo.getErrorMessage(exception))
            }
        }
    }


    fun queryInviteDeepLink(
        scope: CoroutineScope = AppScope,
        inviteCode: String,
        onSuccess: ((Uri?) -> Unit)? = null,
        onError: ((Int, String) -> Unit)? = null
    ) {
        scope.launch {
            var exception: Exception? = null
            val repo = try {
                apiService.queryInviteDeepLink(
                    mapOf("assignInviteCode" to inviteCode)
                )
            } catch (e: Exception) {
                Logger.error("tag", "queryInviteDeepLink fail", e)
                exception = e
                null
            }

            // Unlike getRecommendLiveInfo, a successful reply with no payload still counts as
            // success and passes a null Uri.
            if (repo != null && repo.isSuccess) {
                val data = repo.data
                onSuccess?.invoke(data?.deepLink?.toUri())
            } else {
                onError?.invoke(repo.getErrorCode(), repo.getErrorMessage(exception))
            }
        }
    }
}
