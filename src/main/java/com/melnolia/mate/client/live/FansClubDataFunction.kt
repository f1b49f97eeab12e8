/*
 * Forwards each fans club view state it receives to the activity's onFansClubDataResult.
 */
package com.melnolia.mate.client.live

import app.wish.FansClubViewState

internal class FansClubDataFunction(
    private val activity: LiveClientActivity,
) : (FansClubViewState) -> Unit {
    override fun invoke(p1: FansClubViewState) = activity.onFansClubDataResult(p1)
}
