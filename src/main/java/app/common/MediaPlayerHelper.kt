/*
 * Plays one raw audio resource at a time over the speakerphone in communication mode. play stops
 * the previous player, routes the audio, then creates and starts a new player. The started player
 * is kept only through a weak reference, which stopPlayer later releases and clears.
 */
package app.common

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.annotation.RawRes
import app.logging.Logger
import foundation.fapp
import java.lang.ref.WeakReference

object MediaPlayerHelper {
    private var playerRef: WeakReference<MediaPlayer>? = null

    private const val TAG = "media_player"

    val context: Context
        get() = fapp.applicationContext

    val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun onPrepared(player: MediaPlayer) {
        Logger.info(TAG, "mediaPlayer OnPrepared")
        playerRef = WeakReference(player)
        player.start()
    }

    fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        Logger.warn(TAG, "mediaPlayer OnError: what=$what extra=$extra")
        return false
    }

    // 播放本地音频
    fun play(@RawRes rawResId: Int, isLooping: Boolean = true): MediaPlayer? {
        stopPlayer()
        setSpeakerOn(true)
        val player = MediaPlayer.create(context, rawResId)
        Logger.info(TAG, "play mediaPlayer=$player")
        player?.let {
            it.isLooping = isLooping
            it.setOnPreparedListener(::onPrepared)
            it.setOnErrorListener(::onError)
            // MediaPlayer.create returns a player that is already prepared, so its prepared
            // listener would not fire; calling onPrepared directly starts playback and records the
            // player.
            onPrepared(it)
        }
        return player
    }

    fun setSpeakerOn(on: Boolean) {
        audioManager.isSpeakerphoneOn = on
        if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }

    fun stopPlayer() {
        val player = playerRef?.get()
        if (player != null) {
            try {
                if (player.isPlaying) {
                    player.stop()
                }
                // Release runs even when the player is not playing; errors from a player in an
                // unusable state are swallowed, and the reference is cleared either way.
                player.release()
            } catch (ignored: Exception) {
            }
        }
        playerRef = null
    }
}
