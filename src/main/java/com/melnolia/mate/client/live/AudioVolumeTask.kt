/*
 * Walks one batch of voice volume readings in order and drives the host radar and the connect-mic
 * publish animation. A host entry resumes the radar, while a null batch or one with no host entry
 * pauses it.
 */
package com.melnolia.mate.client.live

import app.logging.Logger
import io.agora.rtc2.IRtcEngineEventHandler

class AudioVolumeTask(
    infos: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>?,
    activity: LiveVoiceClientActivity
) : () -> Unit {
    private val infos: Array<out IRtcEngineEventHandler.AudioVolumeInfo?>? = infos
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke() {
        val infos = this.infos
        if (infos != null) {
            infos as Array<IRtcEngineEventHandler.AudioVolumeInfo>
            for (it in infos) {
                // The host speaking keeps the indicator running; nothing else needs checking.
                if (it.uid == activity.hostUid) {
                    Logger.debug(
                        "live_voice_client",
                        "onAudioVolumeIndication start ${it.uid}"
                    )
                    activity.getMainBinding().hostInfo.radarView.resumeAnimation()
                    // Returning here skips the rest of the batch, so a loud mic entry listed after
                    // the host never shows the publish animation.
                    return
                } else if (it.volume <= 5) {
                    continue
                } else if (it.uid == 0 || it.uid == activity.connectMicViewModel.micInfo
                    ?.startAccountId
                ) {
                    activity.getMainBinding().connectMicView.showPublishAnimation()
                }
            }
        }
        Logger.debug(
            "live_voice_client",
            "onAudioVolumeIndication stop"
        )
        activity.getMainBinding().hostInfo.radarView.pauseAnimation()
    }
}
