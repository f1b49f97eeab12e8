package com.melnolia.mate.client.live

import io.agora.rtc2.IRtcEngineEventHandler
import app.logging.Logger

/**
 * Handles one batch of volume reports. The host's entry sets the speaking animation, and other
 * loud entries can show the mic speaking indicator.
 */
internal class ClientAudioVolumeTask(
    private val infos: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
    private val activity: LiveClientActivity,
) : () -> Unit {
    override fun invoke() {
        // A null batch changes nothing.
        if (infos != null) {
            for (info in infos) {
                // The host's stream toggles the speaking indicator, then the scan goes on.
                if (info.uid == activity.hostUid) {
                    // The threshold is strict: volume 6 starts the animation and volume 5 stops
                    // it.
                    if (info.volume > 5) {
                        Logger.debug("live_client", "onAudioVolumeIndication start ${info.uid}")
                        activity.binding.hostInfo.radarView.resumeAnimation()
                    } else {
                        Logger.debug("live_client", "onAudioVolumeIndication stop")
                        activity.binding.hostInfo.radarView.pauseAnimation()
                    }
                    // Entries after the host's entry are still checked, so they can trigger
                    // showPublishAnimation.
                    continue
                } else {
                    // Any other loud stream counts only for uid 0 or the guest on the mic.
                    if (info.volume > 5 && (
                        info.uid == 0 || activity.connectMicViewModel
                            .micInfo?.startAccountId == info.uid
                        )
                    ) {
                        activity.binding.connectMicView.showPublishAnimation()
                    }
                }
            }
        }
    }
}
