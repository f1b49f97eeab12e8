/*
 * Names the personal and live-room chat scopes; allValues returns both in declaration order.
 */
package app.model.enums

enum class ChatMode {
    // 用户个人聊天
    User,
    // 直播间聊天
    Live;

    companion object {
        fun allValues(): Array<ChatMode> {
            return arrayOf(User, Live)
        }
    }

}
