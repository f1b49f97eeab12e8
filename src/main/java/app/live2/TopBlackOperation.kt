/*
 * Lists pin, unpin, block and unblock actions, each tied to an integer method code from 1 to 4.
 */
package app.live2

enum class TopBlackOperation(val method: Int) {
    /**
     * 置顶
     */
    Top(method = 1),

    /**
     * 取消置顶
     */
    Untop(method = 2),

    /**
     * 拉黑
     */
    Black(method = 3),

    /**
     * 取消拉黑
     */
    UnBlack(method = 4),

    ;
}
