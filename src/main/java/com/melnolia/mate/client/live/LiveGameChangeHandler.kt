package com.melnolia.mate.client.live

import live.state.GameConfigState

/**
 * Every game config state goes straight to this activity's onLiveGameChange.
 */
internal fun liveGameChangeHandler(activity: LiveClientActivity): (GameConfigState) -> Unit =
    activity::showGameBanners
