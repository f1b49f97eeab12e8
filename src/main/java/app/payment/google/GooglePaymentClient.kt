/*
 * Runs Google Play in-app purchases from one shared object. requestPayment creates a server order,
 * connects the BillingClient, fetches the product's details and opens the Play purchase sheet,
 * tagging the purchase with the order number. Play's answer comes back through the client's
 * listener into onPurchasesUpdated, which passes each purchase to handlePurchase to be consumed
 * and then confirmed with the server by verifyOrder. Progress is published as PaymentState values
 * in one LiveData: a request starts only when that value is not Loading, and later results change
 * it only while it is Loading and the purchase carries the number stored in currentOrderNumber.
 * handlePendingPurchases runs the same consume-and-verify step for purchases Play still lists as
 * owned, and reports through a callback instead of the LiveData.
 */
package app.payment.google

import android.app.Activity
import androidx.annotation.MainThread
import app.account.UserManager
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.payment.api.GooglePayApi
import app.scope2.AppScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.payment.api.RechargeOrder
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import foundation.getApplication
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Because this is an object, every caller in the process shares one BillingClient, one payment
 * state LiveData and one current order number. Two flows running at once therefore see each
 * other's state.
 */
object GooglePaymentClient {

    const val TAG = "tag_pay"

    // 懒加载的 BillingClient 实例
    private val billingClient: BillingClient by lazy {
        // The client is built on first use with the application context, so it is not tied to any
        // Activity. Its listener sends every purchase update, including those started by
        // launchBillingFlow, to onPurchasesUpdated. Enabling pending purchases lets PENDING
        // purchases arrive, and handlePurchase turns them into PaymentState.Pending.
        BillingClient.newBuilder(getApplication())
            // 监听购买状态变化
            .setListener { billingResult, purchases ->
                onPurchasesUpdated(billingResult, purchases)
            }
            // 启用待处理的购买
            .enablePendingPurchases()
            .build()
    }

    /**
     * 启动一次支付请求，需要传递当前上下文和商品的ID
     */
    @MainThread
    fun requestPayment(activity: Activity, productId: String) {
        // The work runs on the main thread so setState can write the LiveData directly. Each
        // suspend step below returns a ResultInfo, and the first failed step ends the request with
        // a Failure state that carries that step's code and message.
        AppScope.launch(Dispatchers.Main) {
            // isIdle() is true while the state is Loading, which means an earlier request has not
            // yet reached a result. In that case this request is not started and reports code -1.
            if (isIdle()) {
                Logger.error(TAG, "requestPayment fail: There is a payment in progress")
                setState(
                    PaymentState.Failure(
                        code = -1,
                        message = "There is a payment in progress"
                    )
                )
                return@launch
            }

            // Once the Loading state is set just below, isIdle() returns true for any other
            // request until a Failure, Cancelled, Pending or Success state replaces it.
            Logger.info(TAG, "requestPayment start: productId=$productId")

            // 改变支付状态
            setState(PaymentState.Loading)
            // 从服务端获取订单号
            val createOrderResult = createOrder(productId)
            if (!createOrderResult.success) {
                Logger.error(TAG, "requestPayment fail: createOrder fail")
                setState(
                    PaymentState.Failure(
                        code = createOrderResult.errorCode,
                        message = "createOrder fail: ${createOrderResult.errorMessage}"
                    )
                )
                return@launch
            }
            // requireData cannot throw here, because createOrder reports success only when it also
            // has a non-null RechargeOrder.
            val order = createOrderResult.requireData<RechargeOrder>()
            // 开始进行连接 客户端
            val connectToResult = connectToBillingClient()
            // connectToBillingClient starts a new connection only when the client is not already
            // connected, so repeated payments reuse an existing connection.
            if (!connectToResult.success) {
                Logger.error(TAG, "requestPayment fail: connectToBillingClient fail")
                setState(
                    PaymentState.Failure(
                        code = connectToResult.errorCode,
                        message = "connectToBillingClient fail: ${connectToResult.errorMessage}"
                    )
                )
                return@launch
            }
            // 查询当前产品详情
            val queryProductDetailsResult = queryProductDetails(productId)
            if (!queryProductDetailsResult.success) {
                Logger.error(TAG, "requestPayment fail: queryProductDetails fail")
                setState(
                    PaymentState.Failure(
                        code = queryProductDetailsResult.errorCode,
                        message = "queryProductDetails fail: ${queryProductDetailsResult.errorMessage}"
                    )
                )
                return@launch
            }
            // queryProductDetails reports success only with a non-null first ProductDetails, which
            // requireData then returns.
            val productDetails = queryProductDetailsResult.requireData<ProductDetails>()
            // 启动谷歌支付
            val launchBillingFlowResult = launchBillingFlow(
                activity = activity,
                order = order,
                productDetails = productDetails
            )
            if (!launchBillingFlowResult.success) {
                Logger.error(TAG, "requestPayment fail: launchBillingFlow fail")
                setState(
                    PaymentState.Failure(
                        code = launchBillingFlowResult.errorCode,
                        message = "launchBillingFlow fail: ${launchBillingFlowResult.errorMessage}"
                    )
                )
                return@launch
            }
            // 记录当前进行中的订单号
            currentOrderNumber = order.mateOrderNo
            Logger.info(TAG, "launchBillingFlow success: order=$order, productDetails=$productDetails")
        }
    }

    /**
     * 处理未完成结算的购买
     * 连接 BillingClient，查询已购买的商品，逐个消费并交给服务端验证
     */
    @MainThread
    fun handlePendingPurchases(paymentCallback: PaymentCallback? = null) {
        // Outcomes go only to paymentCallback and never to the payment state LiveData, so this can
        // run while a requestPayment flow is in progress without changing that flow's state.
        AppScope.launch(Dispatchers.Main) {
            Logger.info(TAG, "handlePendingPurchases start")
            // 连接 BillingClient
            val connectToResult = connectToBillingClient()
            // A setup failure calls onSetupError and returns before onFinished. A caller therefore
            // gets either onSetupError or onFinished, never both. The connection failure is always
            // reported with code -1.
            if (!connectToResult.success) {
                Logger.error(TAG, "handlePendingPurchases fail: connectToBillingClient fail")
                paymentCallback?.onSetupError(-1, "connectToBillingClient fail: ${connectToResult.errorMessage}")
                return@launch
            }
            // 查询已购买的订单
            val queryPurchasesResult = queryPurchases()
            // queryPurchases has already dropped every purchase that is not in the PURCHASED
            // state, so pending payments are never consumed here.
            if (!queryPurchasesResult.success) {
                Logger.error(TAG, "handlePendingPurchases fail: queryPurchases fail")
                paymentCallback?.onSetupError(
                    queryPurchasesResult.errorCode,
                    "queryPurchases fail: ${queryPurchasesResult.errorMessage}"
                )
                return@launch
            }
            // An empty list skips the loop and goes straight to onFinished.
            val purchases = queryPurchasesResult.requireData<List<Purchase>>()
            Logger.info(TAG, "handlePendingPurchases: purchases=$purchases")
            // 请求到数据了，进行结算
            purchases.forEach { purchase ->
                // 先消费掉等结果
                val consumePurchaseResult = consumePurchase(purchase)
                // Each purchase is consumed before it is verified. A failed consume skips
                // verifyOrder for that purchase, and the loop moves on to the next one, so exactly
                // one success or error callback fires per purchase. Steps run one purchase at a
                // time because each call suspends until done.
                if (consumePurchaseResult.success) {
                    // 验证订单
                    val verifyOrderResult = verifyOrder(purchase)
                    if (verifyOrderResult.success) {
                        // 成功办结
                        paymentCallback?.onPurchaseSuccess()
                    } else {
                        // 服务端过程中发生错误
                        paymentCallback?.onPurchaseError(
                            code = verifyOrderResult.errorCode,
                            message = "verifyOrder fail: ${verifyOrderResult.errorMessage}"
                        )
                    }
                } else {
                    // 消费过程中发生错误
                    paymentCallback?.onPurchaseError(
                        code = consumePurchaseResult.errorCode,
                        message = "consumePurchase fail: ${consumePurchaseResult.errorMessage}"
                    )
                }
            }
            // This runs once, after every purchase has been handled, because the loop awaits each
            // consume and verify in turn.
            paymentCallback?.onFinished()
        }
    }

    /**
     * 处理购买结果
     */
    fun handlePurchase(purchase: Purchase) {
        // The work is launched on the main thread so state writes happen there even though this
        // method carries no @MainThread mark. Consume and verify run for any PURCHASED purchase,
        // whether or not it belongs to the current request.
        AppScope.launch(Dispatchers.Main) {
            Logger.info(TAG, "handlePurchase start: purchase=$purchase")

            val currentMateOrderNumber = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""

            when (purchase.purchaseState) {
                // Order matters here: the purchase token is consumed first, and verifyOrder runs
                // only if consumePurchase succeeded within its three attempts.
                Purchase.PurchaseState.PURCHASED -> {
                    // 处理购买成功的情况
                    // 消费掉当次的 token
                    val consumePurchaseResult = consumePurchase(purchase)
                    if (consumePurchaseResult.success) {
                        // 验证订单
                        val verifyOrderResult = verifyOrder(purchase)
                        if (verifyOrderResult.success) {
                            Logger.info(TAG, "handlePurchase success")
                            // 成功办结
                            if (isIdle() && currentMateOrderNumber == currentOrderNumber) {
                                setState(PaymentState.Success)
                            }
                        } else {
                            Logger.error(TAG, "handlePurchase fail: verifyOrder fail")
                            // 服务端过程中发生错误
                            if (isIdle() && currentMateOrderNumber == currentOrderNumber) {
                                setState(
                                    PaymentState.Failure(
                                        code = verifyOrderResult.errorCode,
                                        message = "verifyOrder fail: ${verifyOrderResult.errorMessage}"
                                    )
                                )
                            }
                        }
                    } else {
                        Logger.error(TAG, "handlePurchase fail: consumePurchase fail")
                        // 消费过程中发生错误
                        if (isIdle() && currentMateOrderNumber == currentOrderNumber) {
                            setState(
                                PaymentState.Failure(
                                    code = consumePurchaseResult.errorCode,
                                    message = "consumePurchase fail: ${consumePurchaseResult.errorMessage}"
                                )
                            )
                        }
                    }
                }
                // A PENDING purchase is neither consumed nor verified. It only moves a matching
                // request to the Pending state, which also ends Loading.
                Purchase.PurchaseState.PENDING -> {
                    // 处理待处理的情况
                    Logger.error(TAG, "handlePurchase cancel: purchaseState is pending")
                    if (isIdle() && currentMateOrderNumber == currentOrderNumber) {
                        setState(PaymentState.Pending)
                    }
                }
                else -> {
                    // 处理未指定的情况
                    Logger.error(TAG, "handlePurchase fail: purchaseState is unspecified")
                    // Any other purchase state ends a matching request with code -1.
                    if (isIdle() && currentMateOrderNumber == currentOrderNumber) {
                        setState(
                            PaymentState.Failure(
                                code = -1,
                                message = "handlePurchase fail: purchaseState is unspecified"
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * These are the states published through getState(). Idle is the initial value and
     * requestPayment moves to Loading. Every other state ends the Loading phase, after which a new
     * request may start and later callbacks stop changing the state.
     */
    sealed class PaymentState {
        /**
         * 空闲状态，什么也没进行
         */
        object Idle : PaymentState()
        /**
         * 支付进行中状态，已经发起请求，尚未得到结果
         */
        object Loading : PaymentState()
        /**
         * 掉起支付框，用户主动取消了
         */
        object Cancelled : PaymentState()
        /**
         * 支付等待中，购买状态为 PENDING
         */
        object Pending : PaymentState()
        /**
         * 支付失败状态
         */
        class Failure(
            val code: Int?,
            val message: String?
        ) : PaymentState()
        /**
         * 成功状态
         */
        object Success : PaymentState()
    }

    /**
     * This holds the current PaymentState, starting at Idle. isIdle() compares it with Loading,
     * and that comparison is how every method here checks whether a request is in progress.
     */
    private val paymentState = UnPeekLiveData<PaymentState>(PaymentState.Idle)

    /**
     * 处于 Loading 状态
     * 也就是当前还有未完成结算状态的支付请求
     */
    fun isIdle() = paymentState.value == PaymentState.Loading

    /** 当前进行中支付的订单号 */
    private var currentOrderNumber = ""

    @MainThread
    fun setState(paymentState: PaymentState) {
        this.paymentState.value = paymentState
    }

    /**
     * Returns the LiveData itself so callers can observe each state change.
     */
    fun getState() = this.paymentState

    /**
     * Only handlePendingPurchases uses this callback. Every method has an empty default body, so
     * an implementer overrides just the events it needs.
     */
    interface PaymentCallback {

        /**
         * 支付失败
         */
        @MainThread
        fun onPurchaseError(code: Int?, message: String?) = Unit

        /**
         * 初始化过程中出错
         */
        @MainThread
        fun onSetupError(code: Int?, message: String?) = Unit

        /**
         * 成功支付
         */
        @MainThread
        fun onPurchaseSuccess() = Unit

        /**
         * 终了
         */
        @MainThread
        fun onFinished() = Unit
    }

    /**
     * This receives every update from the billingClient listener. Purchases are handed to
     * handlePurchase, which does its own order-number check. Errors and cancellations change the
     * state only while a request is Loading, so a late callback cannot overwrite a result that has
     * already been set.
     */
    @MainThread
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Logger.info(TAG, "onPurchasesUpdated billingResult=$billingResult, purchases=$purchases")

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK response with purchases leaves the state change to handlePurchase. An OK
                // response with a null or empty list fails the current request with code -1.
                if (!purchases.isNullOrEmpty()) {
                    for (purchase in purchases) {
                        // 处理购买结果
                        handlePurchase(purchase)
                    }
                } else {
                    Logger.error(TAG, "onPurchasesUpdated fail: purchases is empty")
                    // 没有收到数据
                    if (isIdle()) {
                        setState(
                            PaymentState.Failure(
                                code = -1,
                                message = "onPurchasesUpdated fail: purchases is empty"
                            )
                        )
                    }
                }
            }
            // A cancellation is not matched against currentOrderNumber because it carries no
            // purchase. Any Loading request becomes Cancelled.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.error(TAG, "onPurchasesUpdated cancel")
                // 用户取消了
                if (isIdle()) {
                    setState(PaymentState.Cancelled)
                }
            }
            else -> {
                // Any other response code is passed through unchanged as the Failure code,
                // together with Play's debug message.
                Logger.error(TAG, "onPurchasesUpdated fail: responseCode=$responseCode, debugMessage=$debugMessage")
                // 其他错误
                if (isIdle()) {
                    setState(
                        PaymentState.Failure(
                            code = responseCode,
                            message = "onPurchasesUpdated fail: responseCode=$responseCode, debugMessage=$debugMessage"
                        )
                    )
                }
            }
        }
    }

    /**
     * This is the common return type of every billing and server step. success gives the outcome,
     * errorCode and errorMessage describe a failure, and data carries the step's result: a
     * RechargeOrder, a ProductDetails, a purchase list or a purchase token.
     */
    data class ResultInfo(
        val success: Boolean,
        private val data: Any? = null,
        val errorCode: Int? = null,
        val errorMessage: String? = null,
    ) {
        /**
         * Returns null when data is null instead of throwing.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getDataAs(): T? = data as? T

        /**
         * requireNotNull throws IllegalArgumentException when data is null. The callers here use
         * this only after a success that carries data.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> requireData(): T = requireNotNull(data) as T
    }

    /**
     * 通过 queryPurchasesAsync 请求拿到所有待处理的购买列表
     */
    suspend fun queryPurchases(): ResultInfo {
        // This needs an existing connection. It fails at once with code -1 instead of connecting,
        // so callers run connectToBillingClient first.
        Logger.info(TAG, "queryPurchases start")
        if (!billingClient.isReady) {
            Logger.error(TAG, "queryPurchases fail: billingClient not ready")
            return ResultInfo(
                success = false,
                errorCode = -1,
                errorMessage = "billingClient not ready"
            )
        }

        // Only one-time (INAPP) products are queried, which matches the product type used in
        // queryProductDetails.
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        // The suspending queryPurchasesAsync extension runs on Dispatchers.IO, and the function
        // continues on the caller's dispatcher afterwards.
        val queryPurchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(params)
        }

        val responseCode = queryPurchasesResult.billingResult.responseCode
        val debugMessage = queryPurchasesResult.billingResult.debugMessage
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.error(TAG, "queryPurchases fail: responseCode=$responseCode, debugMessage=$debugMessage")
            return ResultInfo(
                success = false,
                errorCode = responseCode,
                errorMessage = debugMessage
            )
        }

        // Purchases in any other state, such as PENDING, are dropped, so callers only get
        // purchases that are ready to consume.
        val data = queryPurchasesResult.purchasesList.filter { purchase ->
            // 只返回已购买状态，忽略其他状态
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        }

        Logger.info(TAG, "queryPurchases success: purchasesList=$data")
        return ResultInfo(success = true, data = data)
    }

    /**
     * 初始化连接到 BillingClient 要使用的挂起版本
     */
    suspend fun startConnection(): ResultInfo = suspendCancellableCoroutine { continuation ->
        Logger.info(TAG, "startConnection start")

        // Turns the listener-based connection call into a suspend call. The coroutine waits until
        // Play reports that setup finished or that the service disconnected, and it can be
        // cancelled while it waits.
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK setup result resumes with success false, carrying Play's response code
                // and debug message.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Logger.info(TAG, "startConnection success")
                    continuation.resume(ResultInfo(success = true))
                } else {
                    val responseCode = billingResult.responseCode
                    val debugMessage = billingResult.debugMessage
                    Logger.error(TAG, "startConnection fail: responseCode=$responseCode, debugMessage=$debugMessage")
                    continuation.resume(
                        ResultInfo(
                            success = false,
                            errorCode = responseCode,
                            errorMessage = debugMessage
                        )
                    )
                }
            }

            /**
             * 意味着连接断开
             */
            override fun onBillingServiceDisconnected() {
                // A disconnect can also arrive after setup has already resumed the coroutine. The
                // isActive check resumes only if nothing has resumed it yet, so a later disconnect
                // is just logged.
                Logger.error(TAG, "onBillingServiceDisconnected")
                if (continuation.isActive) {
                    Logger.error(TAG, "startConnection fail: billing service disconnected")
                    continuation.resume(
                        ResultInfo(
                            success = false,
                            errorCode = -1,
                            errorMessage = "billing service disconnected"
                        )
                    )
                }
            }
        })
    }

    /**
     * 把订单号发送给服务器验证，并拿到验证结果
     */
    suspend fun verifyOrder(purchase: Purchase): ResultInfo {
        Logger.info(TAG, "verifyOrder start: purchase=$purchase")
        val params = mapOf(
            "orderNo" to purchase.orderId,
            "packageName" to purchase.packageName,
            "purchaseToken" to purchase.purchaseToken,
            "purchaseTime" to purchase.purchaseTime,
            "obfuscatedAccountId" to purchase.accountIdentifiers?.obfuscatedAccountId,
            "mateOrderNo" to purchase.accountIdentifiers?.obfuscatedProfileId,
            "developerPayload" to purchase.developerPayload,
            "quantity" to purchase.quantity,
            "signature" to purchase.signature
        )

        // These hold the latest attempt's result so it can be used after the loop.
        var notifyGooglePayResult: Repo<Any>? = null
        var exception: Exception? = null
        var errorCode: Int? = null
        var errorMessage: String? = null

        // Retry loop of up to five calls one second apart. If every call fails, retries goes 1→2
        // up to 5→6 and the loop stops after the fifth call, having waited four seconds in total.
        // A success on the second call stops it with retries at 3.
        var retries = 1
        while (true) {
            if (retries > 1) {
                delay(1000)
            }
            try {
                val notifyGooglePayApiService = ApiClient.getService(GooglePayApi::class.java)
                notifyGooglePayResult = notifyGooglePayApiService.notifyGooglePay(params)
            } catch (e: Exception) {
                // A call that throws counts as a failed attempt. The result is cleared and the
                // exception is kept for the error message, and the loop tries again instead of
                // passing the exception on.
                notifyGooglePayResult = null
                exception = e
            }

            // getErrorCode and getErrorMessage take a nullable receiver, so they are also called
            // after an exception has left the result null.
            errorCode = notifyGooglePayResult.getErrorCode()
            errorMessage = notifyGooglePayResult.getErrorMessage(exception)
            Logger.info(TAG, "verifyOrder: code=$errorCode, message=$errorMessage, retryCount=$retries")
            retries += 1

            // The loop continues only while another attempt is allowed (retries ≤ 5) and the
            // server has not reported isSuccess.
            if (!(retries <= 5 && notifyGooglePayResult?.isSuccess != true)) {
                break
            }
        }

        // Success depends only on the final attempt's isSuccess. The other attempts are only
        // logged.
        if (notifyGooglePayResult?.isSuccess == true) {
            Logger.info(TAG, "verifyOrder success: purchase=$purchase")
            return ResultInfo(success = true)
        }

        Logger.error(TAG, "verifyOrder fail: purchase=$purchase, code=$errorCode, message=$errorMessage")
        return ResultInfo(
            success = false,
            errorCode = errorCode,
            errorMessage = errorMessage
        )
    }

    /**
     * 确保 BillingClient 已连接，必要时重新连接
     */
    suspend fun connectToBillingClient(): ResultInfo {
        // Decides from the client's current connection state whether to connect again. CONNECTED
        // returns success at once without starting a new connection.
        val connectionState = billingClient.connectionState
        Logger.info(TAG, "connectToBillingClient start: connectionState=$connectionState")
        // 是否需要重新链接
        var isNeedReconnected = false
        when (connectionState) {
            BillingClient.ConnectionState.DISCONNECTED -> {
                isNeedReconnected = true
            }
            // While CONNECTING, this waits one second for the ongoing attempt. If the client is
            // still not ready, it ends the connection, waits another second and starts a new one.
            // A connection that becomes ready within the first second returns success with no
            // reconnect.
            BillingClient.ConnectionState.CONNECTING -> {
                // 正在连接中，先等待一秒
                delay(1000)
                if (!billingClient.isReady) {
                    // 如果还是没有成功，就断开连接等一下
                    billingClient.endConnection()
                    delay(1000)
                    isNeedReconnected = true
                }
            }
            BillingClient.ConnectionState.CLOSED -> {
                isNeedReconnected = true
            }
            BillingClient.ConnectionState.CONNECTED -> {}
        }

        // Reconnecting suspends until startConnection resumes with the setup result, which is
        // returned as is.
        if(isNeedReconnected){
            return startConnection()
        }else{
            Logger.info(TAG, "connectToBillingClient cancel: already connected")
            // 已经连接好了，因此返回成功
            return ResultInfo(success = true)
        }
    }

    /**
     * 消费掉这次购买
     */
    suspend fun consumePurchase(purchase: Purchase): ResultInfo {
        // Fails at once with code -1 when the client is not ready. Consuming the purchase token
        // lets Play sell the same INAPP product again.
        Logger.info(TAG, "consumePurchase start: purchase=$purchase")

        if (!billingClient.isReady) {
            Logger.error(TAG, "consumePurchase fail: billingClient not ready")
            return ResultInfo(
                success = false,
                errorCode = -1,
                errorMessage = "billingClient not ready"
            )
        }
        val consumePurchaseParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // Up to three consume calls, one second apart. The first OK response ends the loop. After
        // three failed calls retries is 4, and the last response code and message are returned.
        var retries = 1
        var consumePurchaseResult: ConsumeResult? = null
        var errorCode: Int? = null
        var errorMessage: String? = null
        while (true) {
            if (retries > 1) {
                delay(1000)
            }
            consumePurchaseResult = withContext(Dispatchers.IO) {
                billingClient.consumePurchase(consumePurchaseParams)
            }
            errorCode = consumePurchaseResult.billingResult.responseCode
            errorMessage = consumePurchaseResult.billingResult.debugMessage
            Logger.info(TAG, "consumePurchase: responseCode=$errorCode, debugMessage=$errorMessage, retryCount=$retries")
            retries += 1
            if (!(retries <= 3 && errorCode != BillingClient.BillingResponseCode.OK)) {
                break
            }
        }
        // On success the consumed token is returned as data. The callers here only check success.
        val token = consumePurchaseResult?.purchaseToken

        // Success is judged on the final attempt's response code.
        if (errorCode == BillingClient.BillingResponseCode.OK) {
            Logger.info(TAG, "consumePurchase success: purchase=$purchase, purchaseToken=$token")
            return ResultInfo(
                success = true,
                data = token
            )

        }

        Logger.error(TAG, "consumePurchase fail: responseCode=$errorCode, debugMessage=$errorMessage")
        return ResultInfo(
            success = false,
            errorCode = errorCode,
            errorMessage = errorMessage
        )
    }

    /**
     * 向服务端请求订单（拿取 mateOrderNo）
     */
    suspend fun createOrder(productId: String): ResultInfo {
        // Asks the server for an order for this product. A thrown exception is caught and turned
        // into a failure, and the call is not retried.
        Logger.info(TAG, "createOrder start: productId=$productId")

        var createOrderResult: Repo<RechargeOrder>? = null
        var exception: Exception? = null
        try {
            val googlePayApiService = ApiClient.getService(GooglePayApi::class.java)
            val params = mapOf(
                "productNumber" to productId
            )
            createOrderResult = googlePayApiService.fetchGooglePayOrderNumber(params)
        } catch (e: Exception) {
            exception = e
        }

        // The nullable cast turns a missing data field into null instead of throwing. Success
        // needs both isSuccess and non-null data.
        val data = createOrderResult?.data as RechargeOrder?

        if (createOrderResult?.isSuccess == true && data != null) {
            Logger.info(TAG, "createOrder success: order=$data")
            return ResultInfo(success = true, data = data)
        }
        // The failure code and message come from the response, which may be null, and from any
        // caught exception.
        val code = createOrderResult.getErrorCode()
        val message = createOrderResult.getErrorMessage(exception)

        Logger.error(TAG, "createOrder fail: code=$code, message=$message")
        return ResultInfo(
            success = false,
            errorCode = code,
            errorMessage = message
        )
    }


    /**
     * 调起谷歌支付流程
     */
    fun launchBillingFlow(activity: Activity, order: RechargeOrder, productDetails: ProductDetails): ResultInfo {
        // This is not a suspend call. It fails with code -1 when the client is not ready, so
        // requestPayment connects first.
        if (!billingClient.isReady) {
            Logger.error(TAG, "launchBillingFlow fail: billingClient not ready")
            return ResultInfo(
                success = false,
                errorCode = -1,
                errorMessage = "billingClient not ready"
            )
        }

        // Each flow sells exactly one product.
        val productDetailsParamsList = ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .build()

        // The account id is the logged-in user's id, or an empty string when there is no user
        // info. The profile id carries the server's mateOrderNo so that handlePurchase and
        // verifyOrder can recover it from the returned Purchase.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setObfuscatedAccountId(
                UserManager.userInfo?.userId ?: ""
            )
            .setObfuscatedProfileId(order.mateOrderNo)
            .setProductDetailsParamsList(listOf(productDetailsParamsList))
            .build()

        // Opens Play's purchase sheet over the activity. The outcome reaches onPurchasesUpdated
        // later, so the success returned here means the flow was requested, not that the purchase
        // was paid.
        billingClient.launchBillingFlow(activity, billingFlowParams)
        return ResultInfo(success = true)
    }

    /**
     * 获取这个商品的详情
     */
    suspend fun queryProductDetails(productId: String): ResultInfo {
        // Fails at once with code -1 when the client is not ready, without trying to connect.
        Logger.info(TAG, "queryProductDetails start: productId=$productId")

        if (!billingClient.isReady) {
            Logger.error(TAG, "queryProductDetails fail: billingClient not ready")
            return ResultInfo(
                success = false,
                errorCode = -1,
                errorMessage = "billingClient not ready"
            )
        }

        // Exactly one INAPP product is requested, so at most one details entry is expected back.
        val queryProductDetailsProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(queryProductDetailsProduct))
            .build()

        // Up to three queries one second apart, as in consumePurchase. The loop stops at the first
        // OK response, otherwise after the third call.
        var retries = 1
        var productDetailsResult: ProductDetailsResult? = null
        var errorCode: Int? = null
        var errorMessage: String? = null
        while (true) {
            if (retries > 1) {
                delay(1000)
            }
            productDetailsResult = withContext(Dispatchers.IO) {
                billingClient.queryProductDetails(queryProductDetailsParams)
            }
            errorCode = productDetailsResult.billingResult.responseCode
            errorMessage = productDetailsResult.billingResult.debugMessage
            Logger.info(TAG, "queryProductDetails: responseCode=$errorCode, debugMessage=$errorMessage, retryCount=$retries")
            retries += 1
            if (!(retries <= 3 && errorCode != BillingClient.BillingResponseCode.OK)) {
                break
            }
        }

        // A non-OK final response fails with Play's code and debug message.
        if (errorCode != BillingClient.BillingResponseCode.OK) {
            Logger.error(TAG, "queryProductDetails fail: responseCode=$errorCode, debugMessage=$errorMessage")
            return ResultInfo(
                success = false,
                errorCode = errorCode,
                errorMessage = errorMessage
            )
        }

        // Only the first entry is used because one product was requested. An OK response with no
        // matching details fails with code -1.
        val productDetails = productDetailsResult?.productDetailsList?.getOrNull(0)
        if (productDetails == null) {
            Logger.error(TAG, "queryProductDetails fail: productDetailsList is empty")
            return ResultInfo(
                success = false,
                errorCode = -1,
                errorMessage = "productDetailsList is empty"
            )
        }
        Logger.info(TAG, "queryProductDetails success: productId=$productId, productDetails=$productDetails")
        return ResultInfo(success = true, data = productDetails)
    }

}
