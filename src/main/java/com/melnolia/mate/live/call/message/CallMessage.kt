/*
 * Defines the Parcelable call-invitation message, with its nested room and expense-rule types, and
 * builds it either from JSON through Gson or from a Parcel. The message's writeToParcel writes the
 * room and expense rule inline, and its creator reads them back in the same order. A presence flag
 * of 0 or 1 comes before each nullable part. The helper methods compare the sender and receiver
 * against UserManager.userInfo to tell which side the logged-in user is on and who the other party
 * is.
 */
package com.melnolia.mate.live.call.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.account.UserManager
import app.common.GsonHelper
import app.logging.Logger
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.api.model.AgoraVideoConfig

/**
 *通话邀请消息
 */
@Keep
data class CallMessage(val sender: UserInfo, val receiver: UserInfo,val roomInfo: RoomInfo,val chatType: Int, val expenseRule: ExpenseRule? = null): Parcelable
{
    // Matches on sender and receiver userIdEx, the room's number and name, and chatType;
    // expenseRule and the room's time, cycle and video config are ignored.
    fun equalsOther(other: CallMessage):Boolean
    {
        return (this.sender.userIdEx == other.sender.userIdEx) &&
                (this.receiver.userIdEx == other.receiver.userIdEx)
                && this.roomInfo.equalOther(other.roomInfo)
                &&this.chatType == other.chatType

    }
    override fun describeContents() = 0

    // The write order must match CallMessageCreator.createFromParcel exactly: sender, receiver,
    // the room fields inline, chatType, then a 0/1 flag and, only when it is 1, the expense rule
    // fields.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(sender, flags)
        out.writeParcelable(receiver, flags)
        roomInfo.writeToParcel(out,flags)
        out.writeInt(chatType)
        if (expenseRule == null)
            out.writeInt(0)
        else{
            out.writeInt(1)
            expenseRule.writeToParcel(out,flags)
        }
    }

    companion object {
        /**
         * Returns null for a null or empty string, and also when Gson throws; the exception's
         * stack trace is printed and not rethrown.
         */
        fun parseJson(json: String?): CallMessage? {
            if (json.isNullOrEmpty()) return null
            var callMessage: CallMessage? = null
            try {
                callMessage = GsonHelper.fromJson(json, CallMessage::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return callMessage
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CallMessage> = CallMessageCreator()
    }

    class CallMessageCreator : Parcelable.Creator<CallMessage> {
        override fun createFromParcel(parcel: Parcel): CallMessage {
            // Kotlin evaluates these arguments left to right, which is the order writeToParcel
            // wrote them; the non-null assertions throw if either user was written as null.
            return CallMessage(
                parcel.readParcelable<UserInfo>(CallMessage::class.java.classLoader)!!, parcel.readParcelable<UserInfo>(CallMessage::class.java.classLoader)!!,
                RoomInfo.CREATOR.createFromParcel(parcel), parcel.readInt(), if (parcel.readInt() == 0) null
                else ExpenseRule.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int)= arrayOfNulls<CallMessage>(size)

    }

    /**
     * 是否是接收方呼叫
     */
    fun isReceiver(): Boolean {
        // Compares the logged-in user's userIdEx with the receiver's.
        val loginUser = UserManager.userInfo
        return loginUser?.userIdEx == receiver.userIdEx
    }

    /**
     * 是否是发起方呼叫
     */
    fun isSender(): Boolean {
        val loginUser = UserManager.userInfo
        return loginUser?.userIdEx == sender.userIdEx
    }

    /**
     * 对方id
     */
    fun getTargetUserId(): String? {
        // Returns the id of the other party: if the logged-in user is the sender, the receiver's
        // id comes back, and the reverse. A null login user, or one who is neither party, logs a
        // warning and returns null.
        val loginUser = UserManager.userInfo ?: kotlin.run {
            Logger.warn("targetUserId fail: loginUser is null")
            return null
        }
        if (loginUser.userIdEx == sender.userIdEx) {
            return receiver.userIdEx
        } else if (loginUser.userIdEx == receiver.userIdEx) {
            return sender.userIdEx
        } else {
            Logger.warn("targetUserId fail: loginUser is not sender or receiver")
            return null
        }
    }

    /**
     * 获取呼叫方式
     */
    fun getChatType(): CallType {
        // Any chatType other than the Audio or Video values falls back to Audio.
        var re = CallType.Audio
        if (chatType == CallType.Audio.value) {
            re = CallType.Audio
        } else if (chatType == CallType.Video.value) {
            re = CallType.Video
        }
        return re
    }

    /**
     * 邀请时信息
     * @param time: 对方离开房间挂断电话的倒计时
     * @param cycle:收费周期
     */
    @Keep
    data class RoomInfo(val roomNumber: Int, val roomName: String, var time:Int, val cycle:Int?,var agoraVideoInfo: AgoraVideoConfig? = null): Parcelable{
        /**
         * Only roomNumber and roomName take part, so two rooms with different countdowns or video
         * configs still count as equal.
         */
        fun equalOther(other: RoomInfo):Boolean{
            return this.roomNumber == other.roomNumber
                    && this.roomName == other.roomName
        }

        //到*秒后挂断
        fun getCallTimeMillis(): Long {
            // For example, a time of 30 gives 30000 ms. Any negative time gives Long.MAX_VALUE, so
            // in effect there is no deadline. Multiplying by 1000L widens the value to Long before
            // the multiply.
            return if (time < 0) Long.MAX_VALUE else time * 1000L
        }

        override fun describeContents()= 0

        /**
         * Both nullable fields get a 0/1 flag ahead of their value, and RoomInfoCreator reads each
         * flag before deciding whether to read the value.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(roomNumber)
            out.writeString(roomName)
            out.writeInt(time)
            if (cycle == null)
                out.writeInt(0)
            else{
                out.writeInt(1)
                out.writeInt(cycle)
            }
            // Copies the var into a local so the null check and the call below see the same
            // reference.
            val agoraVideoInfo = this.agoraVideoInfo
            if (agoraVideoInfo == null)
                out.writeInt(0)
            else{
                out.writeInt(1)
                agoraVideoInfo.writeToParcel(out,flags)
            }
        }

        fun logString(): String {
            return "RoomInfo: roomNumber=$roomNumber, roomName=$roomName"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RoomInfo> = RoomInfoCreator()
        }

        class RoomInfoCreator : Parcelable.Creator<RoomInfo> {
            /**
             * The reads follow the write order: number, name, time, cycle flag and value, then
             * video flag and config. roomName is asserted non-null.
             */
            override fun createFromParcel(parcel: Parcel)
                = RoomInfo(parcel.readInt(),parcel.readString()!!,parcel.readInt(),if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else AgoraVideoConfig.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int)= arrayOfNulls<RoomInfo>(size)
        }
    }

    /**
     * 费用规则
     * @param level:主播等级
     * @param levelName:规则名称《》
     * @param voice:音频聊天费用
     * @param video:视频聊天费用
     * @param words:发送每条文字费用
     * @param wordsImage:发送每条图文费用
     * @param phrase:发送每条口令费用
     */
    @Keep
    data class ExpenseRule(val level: Int,val levelName: String?,val voice: Int,val video:Int,val words: Int,val wordsImage: Int,val phrase: Int):Parcelable
    {
        override fun describeContents()=0

        // Writes the seven fields in constructor order, which ExpenseRuleCreator reads back in
        // that same order. levelName may be null here.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(level)
            out.writeString(levelName)
            out.writeInt(voice)
            out.writeInt(video)
            out.writeInt(words)
            out.writeInt(wordsImage)
            out.writeInt(phrase)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ExpenseRule> = ExpenseRuleCreator()
        }
        class ExpenseRuleCreator : Parcelable.Creator<ExpenseRule> {
            override fun createFromParcel(parcel: Parcel)
                = ExpenseRule(parcel.readInt(),parcel.readString(),parcel.readInt(),
                parcel.readInt(),parcel.readInt(),parcel.readInt(),parcel.readInt())

            override fun newArray(size: Int)= arrayOfNulls<ExpenseRule>(size)
        }
    }

}
