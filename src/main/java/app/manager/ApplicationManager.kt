/*
 * Routes a fixed set of RTM message types to app-wide handlers. registerListeners subscribes one
 * listener for recharge, hang-up, PK receive, PK refuse and noble-level pushes, and each payload
 * is dispatched on its numeric type. Recharges reach the optional callback and
 * rechargeMessageData, PK receive and refuse share pkReceiveData, and hang-ups only reach their
 * callback. If messageHandler is null at call time nothing is registered.
 */
package app.manager

import androidx.lifecycle.MutableLiveData
import app.common.MoshiHelper
import app.logging.Logger
import app.rtm.ChatMessageType
import app.rtm.MessageListener
import app.rtm.RtmManager
import app.ui2.ConsumableValue
import com.melnolia.mate.rtm.PKReceiveMessage
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.RechargeMessage
import org.json.JSONObject

object ApplicationManager {

    const val TAG = "ApplicationManager"

    // 收到充值的流水消息
    val rechargeMessageData = MutableLiveData<RechargeMessage>()

    // 收到别人请求或拒绝的PK
    val pkReceiveData = MutableLiveData<ConsumableValue<PKReceiveMessage>>(null)

    /**
     * Every callback is optional; a null callback only skips that side effect, and the LiveData
     * posts still happen.
     */
    fun registerListeners(
        onCallHangUp: ((CallHangUpMessage) -> Unit)? = null,
        onRecharge: ((RechargeMessage) -> Unit)? = null,
        onNobleLevelChange: (() -> Unit)? = null) {
        RtmManager.messageHandler?.register(
            mutableListOf(
                ChatMessageType.RechargeAmount,
                ChatMessageType.HangUp,
                ChatMessageType.ReceivePK,
                ChatMessageType.RefusePK,
                ChatMessageType.NobleLevelChangePush
            ), object : MessageListener() {
                // A null message is ignored; text that is not a JSON object makes JSONObject
                // throw, and that exception is not caught in this method.
                override fun onMessage(peerId: String, message: String?) {
                    Logger.info(TAG, "onMessageReceived: message=$message")
                    message?.let {
                        val jsonObject = JSONObject(message)
                        val dataMsg = jsonObject.optString("message")
                        // optInt gives 0 when "type" is missing or not numeric, and optString
                        // gives an empty string for a missing "message".
                        val type = jsonObject.optInt("type")
                        if (type == ChatMessageType.RechargeAmount.type) {
                            var rechargeMsg: RechargeMessage? = null
                            // Blank payloads are skipped; a parse failure is logged and leaves
                            // rechargeMsg null, so neither the callback nor the LiveData fires.
                            if (!dataMsg.isNullOrBlank()) {
                                try {
                                    rechargeMsg = MoshiHelper.getMoshi().adapter(RechargeMessage::class.java)
                                        .fromJson(dataMsg)
                                } catch (e: Exception) {
                                    Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                                }
                            }
                            rechargeMsg?.let {
                                // The callback runs synchronously on the listener's thread, before
                                // the LiveData value reaches the main thread.
                                onRecharge?.invoke(rechargeMsg)
                                rechargeMessageData.postValue(rechargeMsg)
                            }
                        } else if (type == ChatMessageType.HangUp.type) {
                            var hangUpMsg: CallHangUpMessage? = null
                            if (!dataMsg.isNullOrBlank()) {
                                try {
                                    hangUpMsg = MoshiHelper.getMoshi().adapter(CallHangUpMessage::class.java)
                                        .fromJson(dataMsg)
                                } catch (e: Exception) {
                                    Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                                }
                            }
                            // Hang-ups have no LiveData; without an onCallHangUp callback the
                            // parsed message is dropped.
                            hangUpMsg?.let {
                                onCallHangUp?.invoke(hangUpMsg)
                            }
                        } else if (type == ChatMessageType.ReceivePK.type) {
                            var pkReceive: PKReceiveMessage? = null
                            if (!dataMsg.isNullOrBlank()) {
                                try {
                                    pkReceive = MoshiHelper.getMoshi().adapter(PKReceiveMessage::class.java)
                                        .fromJson(dataMsg)
                                } catch (e: Exception) {
                                    Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                                }
                            }
                            pkReceive?.let { pkReceiveData.postValue(ConsumableValue(pkReceive)) }
                        } else if (type == ChatMessageType.RefusePK.type) {
                            var pkRefuse: PKReceiveMessage? = null
                            if (!dataMsg.isNullOrBlank()) {
                                try {
                                    pkRefuse = MoshiHelper.getMoshi().adapter(PKReceiveMessage::class.java)
                                        .fromJson(dataMsg)
                                } catch (e: Exception) {
                                    Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                                }
                            }
                            // Refusals reuse PKReceiveMessage and the same pkReceiveData, so
                            // whichever of the two arrives last replaces the other's value.
                            pkRefuse?.let { pkReceiveData.postValue(ConsumableValue(pkRefuse)) }
                        } else if (type == ChatMessageType.NobleLevelChangePush.type) {
                            // Only the type matters here; the message field is not parsed.
                            onNobleLevelChange?.invoke()
                        }
                    }
                }
            }
        )
    }

}
