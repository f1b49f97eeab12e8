/*
 * Handles a batch of audio volume readings. The local user's entry, uid 0, resumes or pauses the
 * radar animation. A loud reading whose uid matches the connected mic's start account shows the
 * publish animation. A null array does nothing.
 */
package com.melnolia.mate.host.live

import io.agora.rtc2.IRtcEngineEventHandler
import app.logging.Logger

internal class AudioVolumeIndicationTask(
    private val volumeInfos: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
    private val activity: LiveVoiceHostActivity
) : () -> Unit {

    override fun invoke() = applyVolumeInfos()

    fun applyVolumeInfos() {
        volumeInfos?.forEach { volumeInfo ->
            // uid 0 is the local user
            if (volumeInfo.uid == 0) {
                // Volume must be above 5 to count as active, so a reading of exactly 5 pauses the
                // radar here.
                if (volumeInfo.volume > 5) {
                    Logger.debug("live_voice_host", "onAudioVolumeIndication start ${volumeInfo.uid}")
                    activity.binding.radarView.resumeAnimation()
                } else {
                    Logger.debug("live_voice_host", "onAudioVolumeIndication stop")
                    activity.binding.radarView.pauseAnimation()
                }
                return
            }

            if (volumeInfo.volume > 5) {
                // Null when there is no mic info or no startAccountId, and then no animation is
                // shown.
                val speaking =
                    activity.connectMicViewModel.micInfo?.startAccountId
                        ?.let { volumeInfo.uid == it.toInt() }
                if (speaking == true) {
                    activity.binding.connectMicView.showPublishAnimation()
                }
            }
        }
    }
}
