/*
 * Releases the player and its render view, then clears the media cache.
 */
package com.melnolia.mate

import app.media.MediaCache
import player.PlayerManager

internal object ReleaseMediaAction : () -> Unit {
    override fun invoke() {
        PlayerManager.releaseAndClearRenderView()
        MediaCache.clearCache()
    }
}
