/*
 * Forwards a user ID and an activity to whatever handler is assigned; when no handler is set,
 * dispatch does nothing.
 */
package web

import androidx.fragment.app.FragmentActivity

/**
 * 用户动作回调,交给外部处理
 */
object ActionDispatcher {

    /**
     * 参数:userId, activity
     */
    var handler: ((String, FragmentActivity) -> Unit)? = null

    fun dispatch(userId: String, activity: FragmentActivity) {
        handler?.invoke(userId, activity)
    }
}
