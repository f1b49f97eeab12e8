package com.melnolia.mate.client.live

import com.melnolia.mate.live.wish.fragment.FansClubFragment

/**
 * The fragment is closed first, then the activity records the fans club as closed.
 */
fun fansClubCloseAction(fragment: FansClubFragment, activity: LiveClientActivity): () -> Unit = {
    fragment.close()
    activity.setFansClubClosed(true)
}
