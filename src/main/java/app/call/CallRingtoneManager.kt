/*
 * Plays call tones in response to observed invitation states. The two Observer fields are for
 * LiveData of outgoing and incoming invitation states. Each change either starts a tone on the
 * shared player or stops it. Dialing and incoming ringing loop, while the accepted and hangup
 * tones play once. A tone starts only when the device ringer mode is normal.
 */
package app.call

import android.content.Context
import android.media.AudioManager
import androidx.annotation.RawRes
import androidx.lifecycle.Observer
import app.audio2.AudioPlayer
import app.logging.Logger
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.belvabex.fizz.player.audio.core.AudioEntity
import foundation.getApplication

object CallRingtoneManager {
    private const val TAG = "call_ringtone"
    /**
     * A single lazily created player is shared by both observers and by stopRingtone.
     */
    private val player by lazy { AudioPlayer() }
    val observer = Observer<LocalInvitationViewState?> { onLocalInvitationViewStateChanged(it) }
    val remoteObserver = Observer<RemoteInvitationViewState?> { onRemoteInvitationViewStateChanged(it) }

    private fun onLocalInvitationViewStateChanged(localInvitationViewState: LocalInvitationViewState?) {
        if (localInvitationViewState == null) {
            return
        }
        Logger.info(
            TAG,
            "onLocalInvitationViewStateChanged: callStatus=${localInvitationViewState.callStatus}" +
                    " isRingtoneEnabled=${isRingerOn()}"
        )
        // Any status other than Call, Accepted or Hangup stops the player. A matching status with
        // the ringer off leaves the player untouched.
        when (localInvitationViewState.callStatus) {
            CallStatus.Call -> {
                if (isRingerOn()) {
                    playRingtone(R.raw.ringtone_call, true)
                }
            }
            CallStatus.Accepted -> {
                if (isRingerOn()) {
                    playRingtone(R.raw.ringtone_accepted, false)
                }
            }
            CallStatus.Hangup -> {
                if (isRingerOn()) {
                    playRingtone(R.raw.ringtone_hangup, false)
                }
            }
            else -> stopRingtone()
        }
    }

    private fun onRemoteInvitationViewStateChanged(remoteInvitationViewState: RemoteInvitationViewState?) {
        if (remoteInvitationViewState == null) {
            return
        }
        Logger.info(TAG, "onRemoteInvitationViewStateChanged: callStatus=${remoteInvitationViewState.callStatus} ===${isRingerOn()}")
        // Only Receive starts the looping incoming tone, and every other status stops playback.
        when (remoteInvitationViewState.callStatus) {
            CallStatus.Receive -> {
                if (isRingerOn()) {
                    playRingtone(R.raw.ringtone_receive, true)
                }
            }
            else -> stopRingtone()
        }
    }

    // 判断静音模式
    fun isRingerOn(): Boolean {
        val audioManager = getApplication().applicationContext.getSystemService(
            Context.AUDIO_SERVICE) as AudioManager
        // Vibrate, silent and any unrecognised mode all count as off, so only RINGER_MODE_NORMAL
        // returns true.
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> {
                return true
            }
            AudioManager.RINGER_MODE_VIBRATE -> {
                return false
            }
            AudioManager.RINGER_MODE_SILENT -> {
                return false
            }
        }
        return false
    }

    private fun playRingtone(@RawRes id: Int, loop: Boolean) {
        // The entity is built from a raw resource id, and loop decides whether the tone repeats.
        player.play(AudioEntity(rawId = id, loop = loop))
        player.prepare()
    }

    private fun stopRingtone() {
        player.stop()
    }
}
