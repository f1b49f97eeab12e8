/*
 * Shows a ranking screen by hosting one RankingFragment in R.id.fragment_container and passing it
 * the int rank type from the launching intent, defaulting to 0. onCreate reads the extra before it
 * builds the fragment. onNewIntent reads it again and swaps in a new fragment, so an activity
 * instance that is reused shows the new rank type.
 */
package com.melnolia.mate.home.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.R
import app.scope2.setOnThrottledClickListener
import app.push.PushFilter
import app.push.PushHandler
import ui.bar.StatusBarSpec

@Route(path = "/home/rank")
class RankActivity: AbsBaseActivity(), PushFilter, PushHandler {
    @JvmField
    var rankType = 0



    companion object{
        const val rankTypeKey = "rankType"


        }

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)
   fun loadRankFragment() {
        // replace() with a fixed tag swaps out any earlier RankingFragment instead of stacking
        // another one. commitNowAllowingStateLoss runs at once and also works after state is
        // saved, which can happen when onNewIntent calls this.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                RankingFragment().apply { arguments = bundleOf(RankActivity.rankTypeKey to this@RankActivity.rankType) },
                RankingFragment::class.java.simpleName
            )
            .commitNowAllowingStateLoss()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // This must run before loadRankFragment, because the fragment's arguments are built from
        // rankType.
        rankType = intent.getIntExtra(rankTypeKey, 0)
        setContentView(R.layout.activity_rank)
        findViewById<ImageView>(R.id.iv_back)!!.setOnThrottledClickListener {
            finish()
        }

        loadRankFragment()

    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This keeps getIntent() in step with the intent that was delivered, so later reads see
        // the new rank type.
        setIntent(intent)
        intent?.let { rankType = it.getIntExtra(rankTypeKey, 0) }
        loadRankFragment()

    }


}
