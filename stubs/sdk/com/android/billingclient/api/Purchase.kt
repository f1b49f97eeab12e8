// Stand-in for Google Play Billing's Purchase, AccountIdentifiers and ProductDetails (com.android.billingclient.api).
package com.android.billingclient.api

class Purchase internal constructor(
    val orderId: String?,
    val packageName: String,
    val products: List<String>,
    val purchaseToken: String,
    val purchaseTime: Long,
    val accountIdentifiers: AccountIdentifiers?,
    val purchaseState: Int,
    val quantity: Int = 1,
    val developerPayload: String = "",
    val signature: String = ""
) {
    /**
     * The library's PurchaseState also defines UNSPECIFIED_STATE (0), which this stub lacks.
     */
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    override fun toString() = "Purchase(orderId=$orderId, products=$products, purchaseToken=$purchaseToken, purchaseState=$purchaseState)"
}

class AccountIdentifiers internal constructor(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?)

class ProductDetails internal constructor(val productId: String) {
    override fun toString() = "ProductDetails(productId=$productId)"
}
