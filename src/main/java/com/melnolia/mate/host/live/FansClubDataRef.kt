/*
 * Forwards each fans club view state to the activity's fansclubData; the receiver must be a
 * LiveHostActivity or the cast throws.
 */
package com.melnolia.mate.host.live

import app.wish.FansClubViewState

internal class FansClubDataRef(private val receiver: Any) : (FansClubViewState) -> Unit {
    fun fansclubDataFor(p0: app.wish.FansClubViewState) {
        (receiver as LiveHostActivity).fansclubData(p0)
    }

    override fun invoke(p1: app.wish.FansClubViewState) {
        fansclubDataFor(p1)
    }
}
