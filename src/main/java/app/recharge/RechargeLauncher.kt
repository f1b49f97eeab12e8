/*
 * Opens the recharge screen after logging a click to Adjust and the statistics center.
 */
package app.recharge

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.account.UserManager
import app.analytics.AdjustTracker
import app.common.ChannelHelper
import app.testconfig.TestConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.aldavia.boba.log.statistics.StatisticsCenter
import foundation.getApplication

object RechargeLauncher {

    fun openRecharge(context: Context) {
        val userInfo = UserManager.userInfo;
        AdjustTracker.trackEvent("kd7dgr", mapOf("click_type" to "recharge", "account_id" to "${userInfo?.accountId}"))
        StatisticsCenter.addEvent("recharge_click", emptyMap(), true)
        val channel = ChannelHelper.getChannel(getApplication())
        // The official channel pays through an external VIEW intent to the configured pay URL with
        // the account id as mateId; other channels route to the in-app recharge page via ARouter.
        if (channel == "official") {
            val uri = "${TestConfig.getPayUrl()}?mateId=${UserManager.userInfo?.accountId}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            val path = "/recharge/recharge"
            ARouter.getInstance().build(path).navigation(context)
        }
    }

}
