/*
 * Holds a single balance value, decoded by a generated Moshi adapter.
 */
package com.melnolia.mate.account.wallet

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Wallet(val balance: Double)
