package com.melnolia.mate.client.live

import com.melnolia.mate.live.wish.fragment.FansClubFragment

/**
 * The fragment is closed first, then the gift panel opens so the viewer can light the club up.
 */
fun fansClubCloseAction(fragment: FansClubFragment, activity: LiveClientActivity): () -> Unit = {
    fragment.dismiss()
    activity.setGiftLayoutVisible(true)
}
