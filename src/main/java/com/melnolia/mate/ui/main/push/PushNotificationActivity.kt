/*
 * Serves as the target of a push notification's tap. It reads the PushMessage parcelled into its
 * intent and passes it, with itself as host, to PushNotificationManager.onNotificationOpenByUser
 * on first creation and again on each re-delivered intent.
 */
package com.melnolia.mate.ui.main.push

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import ui.bar.BarSpec
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.ui.AbsBaseActivity

class PushNotificationActivity : AbsBaseActivity() {

    override val barSpec: BarSpec
        get() = BarSpec(
            statusBarColor = Color.TRANSPARENT,
            navigationBarColor = Color.TRANSPARENT,
            statusBarMode = BarSpec.BarMode.Dark,
            navigationBarMode = BarSpec.BarMode.Dark,
            fullScreen = true,
            false
        )

    private val pushMessage: PushMessage?
        get() = intent?.getParcelableExtra(PushNotificationManager.pushMessageKey)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushNotificationManager.onNotificationOpenByUser(this, pushMessage)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes the pushMessage getter read the new notification's
        // extra instead of the one that first created the activity.
        setIntent(intent)
        PushNotificationManager.onNotificationOpenByUser(this, pushMessage)
    }

}
