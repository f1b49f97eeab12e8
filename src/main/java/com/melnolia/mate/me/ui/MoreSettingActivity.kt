/*
 * Shows a settings screen with one account-deletion row. The binding is inflated lazily and
 * attached in onCreate before initView wires the listeners. Tapping the row opens
 * CancelAccountDialog with the current account id. When the dialog confirms, the user is logged
 * out, the login route opens on a cleared task stack, and this screen finishes.
 */
package com.melnolia.mate.me.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.account.UserManager
import app.common.ResourceUtils
import app.push.PushFilter
import app.push.PushHandler
import app.scope2.setOnThrottledClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.ActivityMoreSettingBinding
import com.melnolia.mate.me.ui.dialog.CancelAccountDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class MoreSettingActivity : AbsBaseActivity(), PushFilter, PushHandler {

    companion object{
        
        fun start(context: Context) {
            context.startActivity(Intent(context, MoreSettingActivity::class.java))
        }
        
    }
    
    /**
     * The binding is built on first access, which happens in onCreate through setContentView, so
     * layoutInflater is ready by then.
     */
    private val binding: ActivityMoreSettingBinding by lazy {   
        ActivityMoreSettingBinding.inflate(layoutInflater)
    }
    
    private fun initView() {
        binding.titleBar.setOnTitleBarListener(object :OnTitleBarListener {

            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        binding.rlAccount.tvTitle.text = ResourceUtils.getString(R.string.deleteAccount)
        binding.rlAccount.root.setOnThrottledClickListener {
            // If no user info is loaded, the safe calls pass null rather than the text "null".
            val dialog= CancelAccountDialog.newInstance(UserManager.userInfo?.accountId?.toString())
            // Once the account is cancelled, log out and go back to the login page
            dialog.onConfirmed = {
                UserManager.logout()
                ARouter.getInstance().build("/app/login")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withString("page_source", "setting")
                    .navigation()
                finish()
            }
            // The class simple name is used as the fragment tag.
            dialog.show(supportFragmentManager,CancelAccountDialog::class.java.simpleName)

        }
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Runs after setContentView so that the views it configures are already on screen.
        initView()
        
    }
}
