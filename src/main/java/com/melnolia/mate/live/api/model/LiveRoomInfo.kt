/*
 * Carries live-room data such as room name and number, RTC token, owner account, PK state, video
 * config, mic and admin info, and moves it between Android components through a Parcel.
 * writeToParcel and createFromParcel form one protocol: fields go in a fixed order, and every
 * nullable field except roomTitle is preceded by an int flag, 1 when a value follows and 0 when
 * none does. A change to any field's position or encoding has to be made on both sides, or later
 * reads shift onto the wrong data.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import com.melnolia.mate.account.CoverImage

data class LiveRoomInfo(
    val roomName: String,
    val roomNumber: Int,
    val rtcToken: String,
    val canPublicScreen: Int = 0,
    val roomTitle: String? = null,
    var roomType: Int? = null,
    val liveBackgrounds: List<CoverImage>? = null,
    val accountId: String,
    val pkInfo: LiveInvitePkResult? = null,
    val pkResultInfo: PkResult? = null,
    val clientType: Int? = null,
    val agoraVideoConfig: AgoraVideoConfig? = null,
    val canLiveMic: Boolean? = false,
    val liveMicInfo: InitLiveMicInfo? = null,
    val adminInfo: AdminInfo? = null
) : Parcelable {

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's Parcel
     * looks up when it rebuilds a LiveRoomInfo.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoomInfo> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): LiveRoomInfo {
            // roomName, rtcToken and accountId are read as nullable strings and asserted with !!
            // at the end, so a parcel holding null for any of them throws NullPointerException.
            val roomName = parcel.readString()
            val roomNumber = parcel.readInt()
            val rtcToken = parcel.readString()
            val canPublicScreen = parcel.readInt()
            val roomTitle = parcel.readString()
            // Flag 0 means the writer had null; any other flag means the value follows. Every
            // nullable field below uses the same scheme.
            val roomType = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            // For example, two backgrounds are stored as 1, 2 and then two parcelables, and they
            // come back as a two-element list. Using this class's loader lets readParcelable
            // resolve CoverImage.
            val liveBackgrounds = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                // Null entries are kept as read
                val list = ArrayList<CoverImage?>(count)
                repeat(count) {
                    list.add(
                        parcel.readParcelable<CoverImage>(
                            LiveRoomInfo::class.java.classLoader
                        )
                    )
                }
                list
            }
            val accountId = parcel.readString()
            val pkInfo = if (parcel.readInt() == 0) {
                null
            } else {
                LiveInvitePkResult.CREATOR.createFromParcel(parcel)
            }
            val pkResultInfo = if (parcel.readInt() == 0) {
                null
            } else {
                PkResult.CREATOR.createFromParcel(parcel)
            }
            val clientType = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val agoraVideoConfig = if (parcel.readInt() == 0) {
                null
            } else {
                AgoraVideoConfig.CREATOR.createFromParcel(parcel)
            }
            // A non-null canLiveMic takes two ints, the flag and then 1 or 0. Flag 0 yields null
            // here, not the constructor's false default.
            val canLiveMic = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
            val liveMicInfo = if (parcel.readInt() == 0) {
                null
            } else {
                InitLiveMicInfo.CREATOR.createFromParcel(parcel)
            }
            val adminInfo = if (parcel.readInt() == 0) {
                null
            } else {
                AdminInfo.CREATOR.createFromParcel(parcel)
            }
            // The unchecked cast turns the List of CoverImage? into List of CoverImage? without
            // checking the elements.
            return LiveRoomInfo(
                roomName!!,
                roomNumber,
                rtcToken!!,
                canPublicScreen,
                roomTitle,
                roomType,
                liveBackgrounds as List<CoverImage>?,
                accountId!!,
                pkInfo,
                pkResultInfo,
                clientType,
                agoraVideoConfig,
                canLiveMic,
                liveMicInfo,
                adminInfo,
            )
        }

        override fun newArray(size: Int): Array<LiveRoomInfo?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(roomName)
            writeInt(roomNumber)
            writeString(rtcToken)
            writeInt(canPublicScreen)
            writeString(roomTitle)
            // writeInt returns Unit, so the let block is never null, and the elvis branch runs
            // only when roomType itself is null.
            roomType?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            liveBackgrounds?.let {
                writeInt(1)
                writeInt(it.size)
                // writeParcelable records each element's class name before its data, which is how
                // readParcelable knows which creator to use.
                it.forEach { parcelable ->
                    writeParcelable(parcelable, flags)
                }
            } ?: writeInt(0)
            writeString(accountId)
            pkInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            pkResultInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            clientType?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            agoraVideoConfig?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            canLiveMic?.let {
                writeInt(1)
                writeInt((if (it) 1 else 0))
            } ?: writeInt(0)
            liveMicInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            adminInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
        }
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    fun toDebugString(): String {
        return "LiveRoomInfo: roomName=$roomName, roomTitle=$roomNumber, " +
            "roomTitle=$roomNumber, canPublicScreen=$canPublicScreen," +
            "rtcTpken = $rtcToken"
    }
}
