/*
 * Binds LiveClientActivity.showRank as a callback taking the rank list.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.Rank

fun rankChangedHandler(activity: LiveClientActivity): (List<Rank>) -> Unit =
    activity::showRank
