/*
 * Screen for recharging diamonds. It inflates the recharge layout, asks for the Dark status bar
 * mode, and closes itself when the title bar's left button is tapped. The companion holds a
 * request code and an extra key for use when starting this screen.
 */
package com.melnolia.mate.recharge

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import app.push.PushFilter
import app.push.PushHandler
import ui.bar.StatusBarSpec

/**
 * 钻石充值页面
 */
@Route(path = "/recharge/recharge")
class RechargeActivity : AbsBaseActivity(), PushFilter, PushHandler {
    /**
     * A new spec is built on each read of this property.
     */
    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(
            statusMode = StatusBarSpec.StatusMode.Dark
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // If the layout has no titleBar, findViewById returns null and no back handling is
        // attached.
        findViewById<TitleBar>(R.id.titleBar)?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(bar: TitleBar?) {
                finish()
            }
        })
    }

    companion object {
        const val REQUEST_CODE_RECHARGE = 101
        const val AUTO_FINISH_EXTRA = "auto_finish"
    }
}
