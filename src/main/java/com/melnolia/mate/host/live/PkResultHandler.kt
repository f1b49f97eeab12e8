/*
 * Passes each received PK result straight to the activity's setPkResult.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.PkResult

class PkResultHandler(private val activity: LiveHostActivity) : (PkResult) -> Unit {
    override fun invoke(p1: PkResult) {
        activity.setPkResult(p1)
    }
}
