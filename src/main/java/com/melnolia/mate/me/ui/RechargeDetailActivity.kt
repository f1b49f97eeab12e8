/*
 * Shows the details of one balance record passed in through the launching intent. onCreate reads
 * the record before initView fills the title, signed amount, time and order number from it. The
 * root gets top padding equal to the status bar height, and the status bar uses dark mode. A copy
 * button puts the shown order number on the clipboard.
 */
package com.melnolia.mate.me.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.push.PushFilter
import app.push.PushHandler
import app.scope2.applyPadding
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.me.bean.BalanceDetailBean
import com.melnolia.mate.me.databinding.ActivityBalanceDetailBinding
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import ui.bar.StatusBarSpec
import ui.bar.StatusBarUtils

class RechargeDetailActivity : AbsBaseActivity(), PushFilter, PushHandler {

    companion object {
        const val PAGE_TAG = "recharge_detail_activity"

        const val EXTRA_BEAN = "bean"

        
        /**
         * The bean is stored under EXTRA_BEAN and read back in onCreate with getParcelableExtra.
         */
        fun start(context: Context, balanceBean: BalanceDetailBean.BalanceBean)  {
            val intent = Intent(context, RechargeDetailActivity::class.java)
            intent.putExtra(EXTRA_BEAN, balanceBean)
            context.startActivity(intent)
        }
        
    }

    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(0,
            statusMode = StatusBarSpec.StatusMode.Dark
        )
    }

    private val binding: ActivityBalanceDetailBinding by lazy {
        ActivityBalanceDetailBinding.inflate(layoutInflater)
    }

    private var balanceBean: BalanceDetailBean.BalanceBean?=null

    private fun initView(){

        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        // With a 24px status bar, for example, the content starts 24px lower.
        binding.root.applyPadding(top = statusHeight)

        binding.titleBar.setOnTitleBarListener(object :OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        
        // When the extra is missing, the bean is null and every text keeps its layout default.
        balanceBean?.run{
            binding.tvTitle.text = operationName
            // A changeParentType of 2 gets a minus sign and any other value gets a plus, so a
            // valueEx of 50 shows as "-50" or "+50".
            if (changeParentType==2){
                binding.tvNum.text = "-${valueEx}"
            }else {
                binding.tvNum.text = "+${valueEx}"
            }
            binding.tvTimeDesc.text = createTime
            binding.tvOrderDesc.text = detailInfo?.orderNumber
        }

        binding.tvOrderCopy.setOnThrottledClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever tvOrderDesc currently shows, which is empty if no order number was
            // set.
            val clip = ClipData.newPlainText("mateId", binding.tvOrderDesc.text.toString())
            clipboard.setPrimaryClip(clip)
            ToastHelper.showShortToastRes(R.string.copy_success_msg)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // This must run before initView, which reads balanceBean to fill the views.
        balanceBean = intent.getParcelableExtra(EXTRA_BEAN)

        initView()
    }

}
