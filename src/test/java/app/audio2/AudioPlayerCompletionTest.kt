/*
 * Robolectric tests, on SDK 35, of AudioPlayer's state reports and audio-focus handling while it
 * plays a raw ringtone resource. Each test initialises Foundation, adds a listener that records
 * every PlayState, calls play and then prepare, and polls with awaitState because the states
 * arrive asynchronously.
 */
package app.audio2

import android.app.Application
import android.content.Context
import android.media.AudioManager
import com.belvabex.fizz.player.audio.core.AudioEntity
import com.melnolia.mate.live.R
import foundation.Foundation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AudioPlayerCompletionTest {

    @Test
    fun aRawRingtonePlayedOnceReportsCompletedWithPositionAtItsEnd() {
        val app: Application = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", Context.MODE_PRIVATE), Foundation.Config())
        val states = mutableListOf<PlayState>()
        // Starts at -1 to -1, so a missing progress callback fails the assertion below.
        var lastProgress = -1L to -1L
        val player = AudioPlayer()
        player.addListener(object : AudioPlayerListener {
            override fun onStateChanged(audioPlayer: AudioPlayer, audioEntity: AudioEntity, state: PlayState) {
                states += state
            }

            override fun onProgressChanged(audioPlayer: AudioPlayer, audioEntity: AudioEntity, position: Long, duration: Long) {
                lastProgress = position to duration
            }
        })

        // As CallRingtoneManager plays the hang-up tone: load the entity, then prepare and start.
        player.play(AudioEntity(rawId = R.raw.ringtone_hangup, loop = false))
        player.prepare()
        awaitState(states, PlayState.Completed)

        // A non-looping entity passes through exactly these four states in this order, with no
        // pause or stop.
        assertEquals(listOf(PlayState.Prepare, PlayState.Prepared, PlayState.Started, PlayState.Completed), states)
        // 2000 bytes of 8 kHz 8-bit mono: 250 ms.
        assertEquals(250L to 250L, lastProgress)
        // Completed counts as an end state.
        assertTrue(player.state.isEndState)
    }

    @Test
    fun aTransientFocusLossPausesAndKeepsTheFocusSoItsGainResumes() {
        val app: Application = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", Context.MODE_PRIVATE), Foundation.Config())
        val states = mutableListOf<PlayState>()
        val player = AudioPlayer()
        player.addListener(object : AudioPlayerListener {
            override fun onStateChanged(audioPlayer: AudioPlayer, audioEntity: AudioEntity, state: PlayState) {
                states += state
            }
        })
        // Looping, so playback stays Started until the focus changes instead of completing.
        player.play(AudioEntity(rawId = R.raw.ringtone_hangup, loop = true))
        player.prepare()
        awaitState(states, PlayState.Started)

        // An incoming call takes the focus for a while.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        // The transient loss pauses playback as soon as the call returns.
        assertEquals(PlayState.Paused, states.last())
        // The system sends the gain that ends the loss only to a request that is still held.
        assertNull(shadowOf(app.getSystemService(AudioManager::class.java)).lastAbandonedAudioFocusRequest)
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        // The gain resumes playback to Started with no new play call.
        assertEquals(PlayState.Started, states.last())
    }

    /**
     * Polls for up to 5 s. Each round sleeps 20 ms of real time and then moves the main looper on
     * by 50 ms so posted callbacks run. On timeout it returns quietly and leaves the caller's
     * assertion to fail.
     */
    private fun awaitState(states: List<PlayState>, state: PlayState) {
        val deadline = System.currentTimeMillis() + 5000
        while (state !in states && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }
}
