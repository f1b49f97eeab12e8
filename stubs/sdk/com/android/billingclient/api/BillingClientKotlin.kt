// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx, com.android.billingclient.api): the suspend calls and their results.
@file:JvmName("BillingClientKotlinKt")

package com.android.billingclient.api

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

private val notConnected get() = BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "not connected")

/** Consumes an owned purchase, so that it leaves the owned list and its product can be bought again. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    if (!isReady) ConsumeResult(notConnected, null) else consume(params.purchaseToken)

/** Every asked product id is on sale. */
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    if (!isReady) ProductDetailsResult(notConnected, null)
    else ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK), params.productList.map { ProductDetails(it.productId) })

/** Lists the purchases made and not consumed yet (all of them one-time products). */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    if (!isReady) PurchasesResult(notConnected, emptyList())
    else PurchasesResult(BillingResult(BillingClient.BillingResponseCode.OK), ownedPurchases().filter { params.productType == BillingClient.ProductType.INAPP })
