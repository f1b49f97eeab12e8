/*
 * Shows a follow or fans list screen: the int extra followType picks the title, with 1 meaning
 * fans and anything else meaning follow, and a new FollowListFragment is added into
 * base_main_container with the intent extras as its arguments. Any FollowListFragment already
 * attached is removed synchronously before the new one is added. The title text takes a number as
 * its format argument. That number starts at 0 and is then refreshed from followStatus on the
 * activity-scoped FollowViewModel.
 */
package com.melnolia.mate.client.live

import android.os.Bundle
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.client.R
import com.melnolia.mate.live.follow.FollowListFragment
import com.melnolia.mate.live.follow.FollowViewModel
import com.hjq.bar.TitleBar
import app.common.ResourceUtils
import app.push.PushFilter
import app.push.PushHandler
import com.hjq.bar.OnTitleBarListener
import ui.bar.StatusBarSpec
import ui.bar.ThemeUtils

@Route(path = "/client/follow")
class FollowListActivity : AbsBaseActivity(), PushFilter, PushHandler {

    private lateinit var titleBar: TitleBar
    /**
     * Defaults to 0 when the extra is missing, which leads to the follow title.
     */
    private var followType = 0

    private val viewModel: FollowViewModel by viewModels()

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(statusMode = StatusBarSpec.StatusMode.Dark)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        followType = intent.getIntExtra("followType", 0)
        ThemeUtils.getInstance().setMode(1)
        setContentView(R.layout.layout_follow_list)

        // Runs before the add below and commits right away, so a FollowListFragment that the
        // fragment manager restored after recreation is removed and not stacked under the new one.
        removeFollowFragment()
        titleBar = findViewById<TitleBar>(R.id.titleBar)!!
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })

        // The first title uses 0 as the format argument until followStatus emits a value.
        titleBar.setTitle(
            ResourceUtils.getString(
                if (followType == 1) {
                    R.string.text_fans_list_title
                } else {
                    R.string.text_follow_list_title
                },
                0
            )
        )

        val followIml = FollowListFragment()
        // The whole extras bundle is forwarded, followType included, so the fragment gets the same
        // arguments the activity received.
        followIml.arguments = intent?.extras
        // 添加到container
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.base_main_container,
                followIml,
                FollowListFragment::class.java.simpleName
            )
            .commit()

        // Re-picks the string from followType on each emission and substitutes 0 when the value is
        // null.
        viewModel.followStatus.observe(this) {
            titleBar.setTitle(
                ResourceUtils.getString(
                    if (followType == 1) {
                        R.string.text_fans_list_title
                    } else {
                        R.string.text_follow_list_title
                    },
                    it ?: 0
                )
            )
        }
    }

    private fun removeFollowFragment() {
        // Only the first added match is removed.
        val activeFollowFragment = supportFragmentManager.fragments.firstOrNull {
            it.isAdded && it is FollowListFragment
        }
        if (activeFollowFragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(activeFollowFragment)
                .commitNowAllowingStateLoss()
        }
    }
}
