/*
 * Receives Firebase Cloud Messaging callbacks on a worker thread. Each incoming message's data
 * payload is copied key by key into a PushMessage and handed to DeepLinkHelper.onPushDeliver,
 * while a refreshed registration token is only logged.
 */
package com.melnolia.mate.ui.main.push

import androidx.annotation.WorkerThread
import com.melnolia.mate.base.push.PushMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.logging.Logger

class PushFirebaseMessagingService : FirebaseMessagingService() {

    @WorkerThread
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        Logger.info("tag_deeplink", "onMessageReceived data=${data}")
        // Every field is read as a string from the data map under a key of the same name, and a
        // key the sender omits becomes null. The RemoteMessage's notification payload is not
        // consulted.
        val pushMessage = with(data) {
            PushMessage(
                id = get("id"),
                title = get("title"),
                body = get("body"),
                bodyStyle = get("bodyStyle"),
                largeImageUrl = get("largeImageUrl"),
                bigImageUrl = get("bigImageUrl"),
                tag = get("tag"),
                channelId = get("channelId"),
                silent = get("silent"),
                priority = get("priority"),
                clickAction = get("clickAction"),
                duration = get("duration"),
                extraArgs = get("extraArgs"),
                type = get("type"),
                scene = get("scene")
            )
        }
        DeepLinkHelper.onPushDeliver(pushMessage)
    }

    @WorkerThread
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.info("tag_deeplink", "onNewToken token=${token}")
    }

}
