// Test hook of the Google Play Billing stand-in (no such class in the real library): only a test's own call makes a purchase flow pay.
package com.android.billingclient.api

import java.util.UUID

object BillingStandIn {

    @Volatile
    private var nextPurchaseToken: String? = null

    /** Makes the next purchase flow report one PURCHASED purchase; returns that purchase's fresh token. */
    @JvmStatic
    fun payNextPurchase(): String = UUID.randomUUID().toString().also { nextPurchaseToken = it }

    @Synchronized
    internal fun takeNextPurchaseToken(): String? = nextPurchaseToken.also { nextPurchaseToken = null }
}
