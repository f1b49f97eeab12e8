/*
 * Plays an audio file or URL through an RtcEngine's audio mixing and holds audio focus while it
 * plays. All state sits in the companion object, so every AudioMixPlayer, including instance,
 * shares one engine, volume and focus request. start() stores the engine, requests focus,
 * registers a handler and starts mixing. The handler reapplies the stored volume once mixing
 * reports the playing state, and stop() undoes these steps in reverse order.
 */
package app.audio

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import app.audio2.AudioPlayer
import app.logging.Logger
import app.rtc.RtcEventHandler
import foundation.getApplication
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine

class AudioMixPlayer {

    companion object {
        val instance = AudioMixPlayer()
        private val tag = "MediaPlayer"

        /**
         * start() sets this and stop() clears it; while it is null, setVolume() only stores the
         * value.
         */
        private var engine: RtcEngine? = null
        private var cycleCount = -1
        /**
         * Kept so that a volume set before or during start is applied again when mixing reaches
         * the playing state.
         */
        private var volume = 10
        /**
         * Held so that abandonFocus() can release the same request object on Android O and later.
         */
        private var focusRequest: AudioFocusRequest? = null

        private val model by lazy { AudioPlayer() }

        private val mixingListener = object : RtcEventHandler() {

            override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
                super.onAudioMixingStateChanged(state,errorCode)
                if (state == Constants.AUDIO_MIXING_STATE_PLAYING) {
                    engine?.adjustAudioMixingVolume(volume)
                }
            }
        }

        /**
         * Only the pre-O path registers this listener, and focus changes are only logged.
         */
        private val focusListener =
            AudioManager.OnAudioFocusChangeListener { focusChange -> onFocusChanged(focusChange) }

        private fun onFocusChanged(focusChange: Int) {
            Logger.e(tag, "onAudioFocusChange focusChange = $focusChange")
        }
    }

    private fun getContext(): Context {
        return getApplication().applicationContext
    }

    private fun requestFocus() {
        val manager =  getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // No listener is set on this builder, so focus changes are not reported on this path.
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .build()
            focusRequest = request
            manager.requestAudioFocus(request)
        } else {
            manager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
    }

    private fun abandonFocus() {
        val manager = getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { manager.abandonAudioFocusRequest(it) }
            focusRequest = null
        } else {
            manager.abandonAudioFocus(focusListener)
        }
    }

    fun start(url: String, cycleCount: Int = -1, engine: RtcEngine?) {
        // A blank url returns before any state changes, so a previous engine and handler stay in
        // place.
        if(url.isBlank()) return

        AudioMixPlayer.engine = engine
        AudioMixPlayer.cycleCount = cycleCount

        requestFocus()
        AudioMixPlayer.engine?.addHandler(mixingListener)

        // cycleCount is passed unchanged as the cycle argument, and playback starts at position 0.
        AudioMixPlayer.engine?.startAudioMixing(url, false,cycleCount, 0)
    }

    fun setVolume(volume:Int){
        AudioMixPlayer.volume = volume
        engine?.adjustAudioMixingVolume(volume)
    }

    fun stop() {
        engine?.removeHandler(mixingListener)
        engine?.stopAudioMixing()
        abandonFocus()
        engine = null
    }

    fun getModel(): AudioPlayer {
        return model
    }

    fun reset() {
    }
}
