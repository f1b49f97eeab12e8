/*
 * Shows the settings screen: rows for support feedback, the version check, two web policy pages,
 * more settings, logout, and a message do-not-disturb switch. onCreate inflates the binding, wires
 * each row in initViews, and then observeViewModel subscribes to the view model's two disturb
 * LiveData streams and requests the current disturb info. The disturbEnabled field holds the last
 * known switch state and is shared by both paths: the switch listener compares against it to
 * decide whether to send an update, and the observers write it back through updateDisturbSwitch.
 * The upgrade check runs in lifecycleScope and ends in either an upgrade dialog or a toast.
 */
package com.melnolia.mate.me.ui

import app.account.UserManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.feedback.FeedbackActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.ActivitySettingBinding
import com.melnolia.mate.me.viewmodel.MeViewModel
import com.melnolia.mate.webview.H5Activity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.core.AppConfig
import app.upgrade.UpgradeDialog
import app.scope2.setMargins
import app.scope2.setOnDoubleClickListener
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import ui.bar.StatusBarUtils
import ui.bar.StatusBarSpec
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.upgrade2.UpgradeHelper
import app.common.GsonHelper
import app.common.ResourceUtils

/***
 * @des 设置
 */
class SettingActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {

    /**
     * Not used in this file; pageName returns a different value, and that value is what goes
     * out as page_source.
     */
    companion object {
        const val PAGE_NAME = "setting_activity"

        /**
         * A null pageSource is still put as the page_source extra, so the receiving screen reads
         * it back as a null string.
         */
        fun start(context: Context, pageSource: String?=null) {
            val intent = Intent(context, SettingActivity::class.java)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }

    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)
    }

    /**
     * The viewModels delegate scopes this to the activity, so the same instance and its LiveData
     * survive configuration changes.
     */
    private val viewModel by viewModels<MeViewModel>()

    /**
     * This is false until disturb info arrives. The switch listener sends a request only when the
     * new checked value differs from this field.
     */
    private var disturbEnabled = false

    /**
     * This value is passed as page_source to the feedback and login screens.
     */
    override val pageName: String get() {
        return "setting"
    }

    /**
     * The binding is inflated on first access, which is the setContentView call in onCreate.
     */
    private val viewBinding by lazy { ActivitySettingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.disturbLiveData.observe(this) {
            it?.let {
                // A disturbStatus of 1 checks the switch, and any other value turns it off. A null
                // result is ignored.
                updateDisturbSwitch(it.disturbStatus == 1)
                viewBinding.tvNotice.text = it.content
            }
        }
        viewModel.disturbStatusLiveData.observe(this) {
            // On a null result or a failure, the switch returns to disturbEnabled, which undoes
            // the user's toggle. For example: the switch is off, the user checks it, and the
            // request fails. The switch is reset to off, and no second request is sent, because
            // the listener then sees isChecked equal to disturbEnabled.
            if (it != null && it.isSuccess) {
                updateDisturbSwitch(it.status == 1)
            } else {
                updateDisturbSwitch(disturbEnabled)
            }
        }
        // The fetch starts only after both observers are registered.
        viewModel.getDisturbInfo()
    }

    private fun initViews() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Moves the whole layout down by the status bar height so its content starts below the
        // bar.
        viewBinding.root.setMargins(topMargin = statusBarHeight)

        with(viewBinding.rlQuestion) {
            tvTitle.text = ResourceUtils.getString(R.string.support)
            root.setOnDoubleClickListener {
                FeedbackActivity.start(this@SettingActivity, pageName)
            }
        }

        val currentVersion = AppConfig.versionName
        with(viewBinding.rlCheckVersion) {
            tvTitle.text = ResourceUtils.getString(R.string.checkUpdates)
            tvDesc.text = currentVersion
            root.setOnDoubleClickListener {
                startCheckUpgrade()
            }
        }

        with(viewBinding.rlTermsService) {
            tvTitle.text = ResourceUtils.getString(R.string.boba_usePolicy)
            root.setOnDoubleClickListener {
                val intent = Intent(this@SettingActivity, H5Activity::class.java)
                intent.putExtra("url", "https://static.example/service/terms_service.html")
                intent.putExtra("title", ResourceUtils.getString(R.string.boba_usePolicy))
                startActivity(intent)
            }
        }
        with(viewBinding.rlPrivacyPolicy) {
            tvTitle.text = ResourceUtils.getString(R.string.boba_policy)
            root.setOnDoubleClickListener {
                val intent = Intent(this@SettingActivity, H5Activity::class.java)
                intent.putExtra("url", "https://static.example/service/privacy_policy.html")
                intent.putExtra("title", ResourceUtils.getString(R.string.boba_policy))
                startActivity(intent)
            }
        }
        // 设置消息免扰动默认设置
        updateDisturbSwitch(disturbEnabled)
        viewBinding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })

        viewBinding.tvLogOut.setOnDoubleClickListener {
            UserManager.logout()
            // NEW_TASK together with CLEAR_TASK removes every activity in the task before login
            // opens, so Back cannot return here. This activity is still finished explicitly
            // afterwards.
            ARouter.getInstance().build("/app/login")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("page_source", pageName)
                .navigation()
            finish()
        }
        viewBinding.tvMoreSetting.setOnDoubleClickListener {
            MoreSettingActivity.start(this)
        }
        // 消息免扰动
        viewBinding.swit.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != disturbEnabled) viewModel.updateDisturbStatus(if (isChecked) 1 else 2)
        }
    }

    /**
     * disturbEnabled is written before isChecked on purpose. Setting isChecked fires the switch
     * listener, which then sees equal values and sends no request, so state coming from the server
     * is never echoed back as an update. In that listener, checked maps to status 1 and unchecked
     * to 2.
     */
    private fun updateDisturbSwitch(checked: Boolean) {
        disturbEnabled = checked
        viewBinding.swit.isSelected = checked
        viewBinding.swit.isChecked = checked
    }

    /**
     * Uses lifecycleScope for the request. The success callback receives an info object whose
     * checkUpgrade is null when there is nothing newer, and the failure callback receives a code
     * and a message.
     */
    private fun startCheckUpgrade() {
        Logger.i("tag_upgrade", "SettingActivity checkUpgrade start")
        UpgradeHelper.checkUpgrade(lifecycleScope, true, { upgradeInfo ->
            Logger.i("tag_upgrade", "SettingActivity checkUpgrade success: upgradeInfo=$upgradeInfo")
            val upgrade = upgradeInfo.checkUpgrade
            if (upgrade != null) {
                Logger.i("tag_upgrade", "SettingActivity show upgrade dialog")
                // Records the dialog impression with the upgrade data serialized to JSON.
                StatisticsCenter.addEvent(
                    "upgrade_dialog_impr",
                    mapOf("upgrade_info" to GsonHelper.toJson(upgrade).toString())
                )
                val dialog = UpgradeDialog(this, upgrade)
                dialog.setTitle(R.string.title_upgrade)
                dialog.setCancelText(R.string.text_btn_cancel)
                dialog.setConfirmText(R.string.text_upgrade)
                // A missing updateContent shows an empty body instead of failing.
                dialog.setContentText(upgrade.updateContent ?: "")
                dialog.show()
            } else {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_app_no_new_version))
            }
        }, { code, message ->
            Logger.e("tag_upgrade", "SettingActivity checkUpgrade fail: code=$code, message=$message")
            // The failure message is shown to the user as is.
            ToastHelper.showShortToast(message)
        })
    }

}
