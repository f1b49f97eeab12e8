// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient: no Play Store; every purchase flow is cancelled by the user unless a test called BillingStandIn.payNextPurchase().
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(): Builder = this

        /**
         * Builds even with no listener set, where Play Billing's build throws; purchase results
         * then reach no one.
         */
        fun build(): BillingClient = BillingClient(listener)
    }

    private val main = Handler(Looper.getMainLooper())

    /** Purchases made and not consumed yet. */
    private val owned = mutableListOf<Purchase>()

    @Volatile
    var connectionState: Int = ConnectionState.DISCONNECTED
        private set

    val isReady: Boolean get() = connectionState == ConnectionState.CONNECTED

    fun startConnection(listener: BillingClientStateListener) {
        connectionState = ConnectionState.CONNECTED
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        connectionState = ConnectionState.CLOSED
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
        val purchaseToken = BillingStandIn.takeNextPurchaseToken()
        if (purchaseToken == null) {
            main.post { listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null) }
            return BillingResult(BillingResponseCode.OK)
        }
        val purchase = Purchase(
            orderId = "GPA." + UUID.randomUUID(),
            packageName = activity.packageName,
            products = params.productDetailsParamsList.map { it.productDetails.productId },
            purchaseToken = purchaseToken,
            purchaseTime = System.currentTimeMillis(),
            accountIdentifiers = AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId),
            purchaseState = Purchase.PurchaseState.PURCHASED
        )
        synchronized(owned) { owned += purchase }
        main.post { listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase)) }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun consume(purchaseToken: String?): ConsumeResult {
        val consumed = synchronized(owned) { owned.removeAll { it.purchaseToken == purchaseToken } }
        if (!consumed) return ConsumeResult(BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"), null)
        return ConsumeResult(BillingResult(BillingResponseCode.OK), purchaseToken)
    }

    internal fun ownedPurchases(): List<Purchase> = synchronized(owned) { owned.toList() }

    companion object {
        /**
         * The context is ignored; no billing service is bound.
         */
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}
