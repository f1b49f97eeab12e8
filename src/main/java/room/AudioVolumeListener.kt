/*
 * Callback contract for receiving per-speaker and total audio volume reports from the RTC engine.
 */
package room

import io.agora.rtc2.IRtcEngineEventHandler

interface AudioVolumeListener {
    fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int)
}
