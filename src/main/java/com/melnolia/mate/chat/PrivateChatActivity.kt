/*
 * Hosts ChatFragment in a container created in code and passes the launching intent's extras to it
 * unchanged. start packs those extras under target_uid, avatar, nickname and page_source.
 */
package com.melnolia.mate.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity

/**
 * 私聊页：承载 ChatFragment，参数 target_uid / avatar / nickname / page_source 原样交给它
 */
@Route(path = "/chat/im")
class PrivateChatActivity : AbsBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        // Runs only on a first creation: after recreation the fragment manager restores the
        // fragment, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            // commitNow applies the transaction before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ChatFragment.newInstance(intent.extras), ChatFragment.TAG)
                .commitNow()
        }
    }

    companion object {
        fun start(activity: Activity, targetUserId: String, avatar: String?, nickname: String?, pageSource: String?) {
            activity.startActivity(
                Intent(activity, PrivateChatActivity::class.java).putExtras(
                    bundleOf(
                        "target_uid" to targetUserId,
                        "avatar" to avatar,
                        "nickname" to nickname,
                        "page_source" to pageSource
                    )
                )
            )
        }
    }
}
