/*
 * Delivers fans club view state to the bound activity: both invoke and invokeFansclubData pass the
 * state unchanged to relayFansclubData.
 */
package com.melnolia.mate.host.live

import app.wish.FansClubViewState

internal class VoiceHostFansClubDataRef(private val receiver: LiveVoiceHostActivity) :
    (FansClubViewState) -> Unit {

    fun invokeFansclubData(fansClubViewState: FansClubViewState) {
        LiveVoiceHostActivity.relayFansclubData(receiver, fansClubViewState)
    }

    override fun invoke(fansClubViewState: FansClubViewState) =
        invokeFansclubData(fansClubViewState)
}
