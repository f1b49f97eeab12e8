/*
 * Forwards each fans club view state it receives, unchanged, to the activity's
 * onFansClubDataResult handler.
 */
package com.melnolia.mate.client.live

import app.wish.FansClubViewState

class FansClubDataForwarder(activity: LiveVoiceClientActivity) :
    (FansClubViewState) -> Unit {
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(it: FansClubViewState) {
        activity.onFansClubDataResult(it)
    }
}
