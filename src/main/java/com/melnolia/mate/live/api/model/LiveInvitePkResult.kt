/*
 * Lets a PK invite result, which Moshi builds from JSON through a generated adapter, travel
 * through an Android Parcel. writeToParcel writes every field in a fixed order, and
 * LiveInvitePkResultCreator reads them back in exactly that order. Each nullable scalar is
 * preceded by an int flag, either 0 for null or 1 for present. The two maps are written as a flag,
 * then an entry count, then their entries. A field added later must be written and read at the
 * same position in both methods, or every read after it shifts.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveInvitePkResult(
        val accountId: String? = null,
        val roomName: Int? = null,
        val rtcToken: String? = null,
        val pkRecordId: Int? = null,
        val targetRtcToken: String? = null,
        val userId: String? = null,
        val pkStatus: Int? = null,
        val roomType: Int? = null,
        val liveBgImage: String? = null,
        val isOvertime: Int = 0,
        val avatarUrl: String? = null,
        val nickName: String? = null,
        val serverTime: Long? = 0,
        val startTime: Long? = 0,
        val callerType: Int = 0,
        var contributionMap: Map<String, Int>? = null,
        var vipSeats: Map<String, List<LivePkContributionVipSeats>>? = null,
        val bgmUrl: String? = "",
        val muteStatus: Int? = 0,
        var clientType: Int? = 0,
        val targetRtcTokenOld: String? = null
) : Parcelable {
    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accountId)
        // For example, a null roomName writes a single 0, while roomName = 5 writes 1 and then 5.
        // The reader checks this flag before reading any value.
        if (roomName == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(roomName)
        }
        out.writeString(rtcToken)
        if (pkRecordId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(pkRecordId)
        }
        out.writeString(targetRtcToken)
        out.writeString(userId)
        if (pkStatus == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(pkStatus)
        }
        if (roomType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(roomType)
        }
        out.writeString(liveBgImage)
        // isOvertime is non-nullable, so it goes out with no flag, and createFromParcel reads it
        // directly. callerType below is handled the same way.
        out.writeInt(isOvertime)
        out.writeString(avatarUrl)
        out.writeString(nickName)
        if (serverTime == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(serverTime)
        }
        if (startTime == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(startTime)
        }
        out.writeInt(callerType)
        if (contributionMap == null) out.writeInt(0) else {
            out.writeInt(1)
            // The layout is flag, count, then key and value pairs, so {"a": 3} writes 1, 1, "a",
            // 3. The reader rebuilds the entries in this iteration order.
            out.writeInt(contributionMap!!.size)
            for ((k, v) in contributionMap!!) {
                out.writeString(k)
                out.writeInt(v)
            }
        }
        if (vipSeats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For each key, the list size comes first and then each seat. writeParcelable also
            // records the seat's class name, which is why the reader passes a class loader.
            out.writeInt(vipSeats!!.size)
            for ((k, v) in vipSeats!!) {
                out.writeString(k)
                out.writeInt(v.size)
                for (e in v) {
                    out.writeParcelable(e, flags)
                }
            }
        }
        out.writeString(bgmUrl)
        if (muteStatus == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(muteStatus)
        }
        if (clientType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(clientType!!)
        }

        // This is the last value written, and createFromParcel reads it last.
        out.writeString(targetRtcTokenOld)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<LiveInvitePkResult> = LiveInvitePkResultCreator()
    }

    class LiveInvitePkResultCreator : Parcelable.Creator<LiveInvitePkResult> {
        override fun createFromParcel(parcel: Parcel): LiveInvitePkResult {
            val accountId = parcel.readString()
            // The reads mirror writeToParcel one for one. A missed or extra read would misalign
            // every following field.
            val roomName = if (parcel.readInt() == 0) null else parcel.readInt()
            val rtcToken = parcel.readString()
            val pkRecordId = if (parcel.readInt() == 0) null else parcel.readInt()
            val targetRtcToken = parcel.readString()
            val userId = parcel.readString()
            val pkStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            val roomType = if (parcel.readInt() == 0) null else parcel.readInt()
            val liveBgImage = parcel.readString()
            val isOvertime = parcel.readInt()
            val avatarUrl = parcel.readString()
            val nickName = parcel.readString()
            val serverTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val startTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val callerType = parcel.readInt()
            val contributionMap = if (parcel.readInt() == 0) null else {
                val size1 = parcel.readInt()
                // The map is pre-sized to the written count. Using LinkedHashMap keeps the entries
                // in the order they were written.
                val result = LinkedHashMap<String?, Int>(size1)
                for (i in 0 until size1) {
                    result[parcel.readString()] = parcel.readInt()
                }
                // Keys are stored as read, without null checks
                @Suppress("UNCHECKED_CAST")
                result as Map<String, Int>
            }
            val vipSeats = if (parcel.readInt() == 0) null else {
                val size1 = parcel.readInt()
                val result = LinkedHashMap<String?, List<LivePkContributionVipSeats?>>(size1)
                for (i in 0 until size1) {
                    val k = parcel.readString()
                    val size2 = parcel.readInt()
                    // The inner list is sized to the seat count that was written just before this
                    // key's seats.
                    val v = ArrayList<LivePkContributionVipSeats?>(size2)
                    for (i in 0 until size2) {
                        // The seat class is resolved with this class's loader, because
                        // writeParcelable stored the class name along with each seat.
                        v.add(parcel.readParcelable(LiveInvitePkResult::class.java.classLoader))
                    }
                    result[k] = v
                }
                // Keys and seats are stored as read, without null checks
                @Suppress("UNCHECKED_CAST")
                result as Map<String, List<LivePkContributionVipSeats>>
            }
            // From here the remaining fields repeat the writer's tail order: bgmUrl, the flagged
            // muteStatus, the flagged clientType, then targetRtcTokenOld.
            val bgmUrl = parcel.readString()
            val muteStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            val clientType = if (parcel.readInt() == 0) null else parcel.readInt()
            val targetRtcTokenOld = parcel.readString()
            return LiveInvitePkResult(accountId, roomName, rtcToken, pkRecordId,
                    targetRtcToken, userId, pkStatus, roomType, liveBgImage, isOvertime.toInt(), avatarUrl, nickName,
                    serverTime, startTime, callerType.toInt(),
                    contributionMap, vipSeats, bgmUrl, muteStatus, clientType, targetRtcTokenOld)
        }

        /**
         * This fills an array of the requested size with nulls, as the Parcelable.Creator contract
         * requires when arrays of this type are unparcelled.
         */
        override fun newArray(size: Int) = arrayOfNulls<LiveInvitePkResult>(size)
    }
}
