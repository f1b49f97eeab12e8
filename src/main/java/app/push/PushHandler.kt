/*
 * Default push callbacks: no foreground entry and no interception, while onMessage accepts every
 * message except private messages whose clickAction userId equals the id from PushUserIdHolder.
 */
package app.push

import android.net.Uri

import com.melnolia.mate.base.push.PushMessage

interface PushHandler {
    fun needEnterForeground(): Boolean {
        return false
    }

    // Returns false for a private message whose sender is the current user.
    fun onMessage(message: PushMessage): Boolean {
        when (message.sceneEnum) {
            PushMessage.SceneType.PrivateMessage -> {
                val clickAction = message.clickAction?.let { Uri.parse(it) }
                // If clickAction is null or has no userId parameter, userId is null, so the
                // message is also rejected when the provider is unset or itself returns null.
                val userId = clickAction?.getQueryParameter("userId")
                if (userId == PushUserIdHolder.userIdProvider?.invoke()) return false
            }
            else -> {}
        }
        return true
    }

    fun needIntercept(): Boolean {
        return false
    }
}
