/*
 * Forwards each volume indication's speaker list, which may be null, to RoomManager's seat-volume
 * notification and ignores the total volume.
 */
package room

import io.agora.rtc2.IRtcEngineEventHandler

internal class RoomManagerAudioVolumeCallback : AudioVolumeListener {

    /**
     * 音量回调监听
     * @param speakers 说话人音量列表
     * @param totalVolume 总音量
     */
    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
        RoomManager.notifyRoomSeatVolumeChanged(speakers)
    }
}
