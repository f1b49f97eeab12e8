/*
 * Handles one batch of Agora volume readings as a no-argument callback. The local entry, uid 0,
 * turns the radar animation on or off. A loud remote entry whose uid matches the current mic
 * partner reports speech to the host view model. A null array does nothing.
 */
package com.melnolia.mate.host.live

import io.agora.rtc2.IRtcEngineEventHandler

internal class AudioVolumeChecker(
    private val infos: Array<IRtcEngineEventHandler.AudioVolumeInfo>?,
    private val activity: LiveHostActivity,
) : () -> Unit {
    override fun invoke() {
        infos?.forEach {
            // uid 0 is the local speaker; handling it ends the whole check
            if (it.uid == 0) {
                // A level of 6 resumes the radar, while a level of 5 or 0 pauses it.
                if (it.volume > 5) {
                    app.logging.Logger.debug("live_voice_host", "onAudioVolumeIndication start ${it.uid}")
                    activity.binding.radarView.resumeAnimation()
                } else {
                    app.logging.Logger.debug("live_voice_host", "onAudioVolumeIndication stop")
                    activity.binding.radarView.pauseAnimation()
                }
                return
            } else {
                if (it.volume > 5) {
                    // When no mic info is set, remote speech is not reported.
                    activity.connectMicViewModel.micInfo?.let { currenMicInfo ->
                        if (it.uid == currenMicInfo.startAccountId) {
                            activity.liveHostViewModel.onSpeakingDetected()
                        }
                    }
                }
            }
        }
    }
}
