/*
 * Plays one system ringtone at a time through a shared MediaPlayer held in player. Starting a ring
 * always stops the previous one first, and stopRing releases the player, whether called directly
 * or on completion.
 */
package app.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import app.logging.Logger
import foundation.getApplication

object RingtonePlayer {

    private fun getContext(): Context {
        return getApplication().applicationContext
    }

    private fun isRingerNormal(): Boolean {
        val context = getContext()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
    }

    private var player: MediaPlayer? = null

    /**
     * 响铃
     * 只在静音/震动时可选择是否跳过响铃
     * @param ringtoneType    响铃铃声类型，可参考 [RingtoneManager.TYPE_NOTIFICATION]
     */
    fun playRing(
        loop: Boolean = false,
        ignoreRingerMode: Boolean = false,
        ringtoneType: Int = RingtoneManager.TYPE_NOTIFICATION,
    ) {
        stopRing()
        if (isRingerNormal() || ignoreRingerMode) {
            // pending holds the player before it is stored, so a failure in setDataSource, prepare
            // or start still releases it.
            var pending: MediaPlayer? = null
            try {
                val uri = RingtoneManager.getDefaultUri(ringtoneType)
                val context = getContext()
                val mediaPlayer = MediaPlayer()
                pending = mediaPlayer
                mediaPlayer.setDataSource(context, uri)
                // The legacy ring stream makes playback follow the ring volume.
                val aa = AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_RING).build()
                mediaPlayer.setAudioAttributes(aa)
                mediaPlayer.isLooping = loop
                // With looping off, completion calls stopRing to release the player; with looping
                // on, completion never fires and the ring lasts until stopRing.
                mediaPlayer.setOnCompletionListener { onPlaybackCompleted(it) }
                mediaPlayer.prepare()
                mediaPlayer.start()
                // Stored only after start succeeds, so a failed attempt leaves no stored player.
                player = mediaPlayer
            } catch (ex: Exception) {
                pending?.release()
                Logger.error("tag", "playRing fail", ex)
            }
        }
    }

    /**
     * 停止响铃
     */
    fun stopRing() {
        try {
            player?.stop()
            player?.release()
            player = null
        } catch (ex: Exception) {
            Logger.error("tag", "stopRing fail", ex)
        }
    }

    private fun onPlaybackCompleted(mp: MediaPlayer) {
        stopRing()
    }

}
