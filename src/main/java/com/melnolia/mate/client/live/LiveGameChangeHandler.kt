/*
 * Routes GameConfigState updates to an activity: showGameBanners on LiveClientActivity by bound
 * reference, onGameConfigState on LiveVoiceClientActivity by function class.
 */
package com.melnolia.mate.client.live

import live.state.GameConfigState

internal fun liveGameChangeHandler(activity: LiveClientActivity): (GameConfigState) -> Unit =
    activity::showGameBanners

internal class LiveGameChangeHandler(
    private val activity: LiveVoiceClientActivity,
) : (GameConfigState) -> Unit {

    override fun invoke(p1: GameConfigState) {
        activity.onGameConfigState(p1)
    }
}
