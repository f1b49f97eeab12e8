/*
 * Carries one optional orderId, null when not supplied.
 */
package com.melnolia.mate.rtm

import androidx.annotation.Keep

@Keep
data class ReportExceptionLog(
    val orderId: Long? = null
)
