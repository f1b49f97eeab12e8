package com.melnolia.mate.base.misc

import androidx.annotation.Keep

/**
 * One row of the asset mcc_mnc_table.json: MCC, ISO region and phone dial code.
 */
@Keep
data class ISOModel(
    val mcc: String? = null,
    val iso: String? = null,
    val country_code: String? = null,
)
