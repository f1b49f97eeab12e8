/*
 * Returns the test-config custom ISO unless it is null or blank, in which case it returns
 * RegionInfo.fallbackRegion.
 */
package com.melnolia.mate

import app.core.RegionInfo
import app.testconfig.TestConfig

internal object RegionProvider : () -> String {

    override fun invoke(): String {
        val iso = TestConfig.getCustomIso()
        return if (iso == null || iso.isBlank()) RegionInfo.fallbackRegion else iso
    }
}
