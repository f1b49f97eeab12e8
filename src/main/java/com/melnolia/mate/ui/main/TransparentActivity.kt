/*
 * Hosts no visible page: on creation and on each reuse it parses the deep link from its Intent and
 * passes it to DeepLinkHelper.
 */
package com.melnolia.mate.ui.main

import android.content.Intent
import android.os.Bundle
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.ui.main.push.DeepLinkHelper
import ui.bar.BarSpec

class TransparentActivity : AbsBaseActivity() {

    override val barSpec: BarSpec
        get() = BarSpec(
            0,
            0,
            BarSpec.BarMode.Dark,
            BarSpec.BarMode.Dark,
            true,
            false
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 透明 Activity 不承载页面布局；创建后立刻把深链转发给真正页面。
        DeepLinkHelper.onDirectDeepLinkReceived(this, DeepLinkHelper.parseDeepLinkFromIntent(intent))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 复用时不会重走 onCreate，必须处理新 Intent，才能把深链分发到目标页面。
        setIntent(intent)
        DeepLinkHelper.onDirectDeepLinkReceived(this, DeepLinkHelper.parseDeepLinkFromIntent(intent))
    }
}
