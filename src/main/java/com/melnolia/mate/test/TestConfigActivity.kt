/*
 * Hosts a test-configuration screen that shows the current API host, custom ISO code and device-id
 * mode, and lets a tester change them or reset stored preference values. onCreate wires every
 * click handler first, then loadSettings fills the labels from TestConfig. The API host and ISO
 * dialogs save their own choice; this screen only re-reads TestConfig when a dialog is dismissed.
 * The pendingReboot flag links the API host dialog to applyConfig, which relaunches the app so
 * saved values take effect.
 */
package com.melnolia.mate.test

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import ui.bar.BarSpec
import app.click.DebouncedClickListener
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.AppUtils
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.test.databinding.LayoutTestConfigActivityBinding
import com.melnolia.mate.test.dialog.ApiHostDialogFragment
import com.melnolia.mate.test.dialog.CustomISODialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import app.common.AppPreferences
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.core.AppConfig
import app.core.DeviceInfo
import foundation.application
import android.text.SpannableStringBuilder as RichTextBuilder
import app.testconfig.ApiHostType
import app.testconfig.TestConfig
import app.toast.ToastHelper

class TestConfigActivity : AbsBaseActivity() {

  companion object {

    /**
     * Started from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required for startActivity; the screen is also kept out of the recents list.
     */
    fun start() {
      val applicationContext = application.applicationContext
      val intent = Intent(applicationContext, TestConfigActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
      applicationContext.startActivity(intent)
    }
  }

  /**
   * Inflated on first access, which is the setContentView call in onCreate; every later use shares
   * that same instance.
   */
  private val binding by lazy {
    LayoutTestConfigActivityBinding.inflate(layoutInflater)
  }

  /**
   * Becomes true only when the API host dialog is dismissed and never goes back to false, so
   * applyConfig runs TestConfig's apply callback only after a host change.
   */
  private var pendingReboot: Boolean = false

  override val barSpec: BarSpec
    get() = BarSpec(
      ResourceUtils.getColor(R.color.windowBackground),
      ResourceUtils.getColor(R.color.windowBackground),
      BarSpec.BarMode.Dark,
      BarSpec.BarMode.Dark,
      fullScreen = false,
      true
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    this.bindClicks()
    this.loadSettings()
  }

  /**
   * The toast and optional callback run at once; the relaunch with relaunchApp(true) and finish
   * are posted 250 ms later on the root view.
   */
  private fun applyConfig() {
    ToastHelper.showShortToastRes(R.string.text_test_config_apply_success)
    if (pendingReboot) {
      TestConfig.runApplyCallback()
    }
    binding.root.postDelayed({
      AppUtils.relaunchApp(true)
      finish()
    }, 250)
  }

  /**
   * Each label gets a red span that covers only the label text, and the value that follows stays
   * plain; the resolution line renders like "1080x2340 : 440dpi", and the last line has no
   * trailing newline.
   */
  private fun buildDeviceInfo(): CharSequence {
    val builder = RichTextBuilder()
    builder.append("构建类型:", ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      .append(" " + AppConfig.buildType)
      .append("\n")
    builder.append("版本名称:", ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      .append(" " + AppConfig.versionName)
      .append("\n")
    builder.append("版本号:", ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      .append(" " + AppConfig.versionCode)
      .append("\n")
    builder.append("渠道号:", ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      .append(" " + AppConfig.channelId)
      .append("\n")
    builder.append("分辨率: ", ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      .append(ScreenUtils.getScreenWidth().toString()).append("x")
      .append(ScreenUtils.getScreenHeight().toString()).append(" : ")
      .append(ScreenUtils.getScreenDensityDpi().toString()).append("dpi")
      .append("\n")
    builder.append("设备号:", ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      .append(" " + DeviceInfo.deviceId)
    return builder
  }

  /**
   * setDeviceIdText also writes the flag, so loading stores the value it just read back into
   * TestConfig unchanged.
   */
  private fun loadSettings() {
    setApiHostText(TestConfig.getApiHostType())
    setLanguageText(TestConfig.getCustomIso())
    setDeviceIdText(TestConfig.isUseRandomDeviceId())
  }

  private fun bindClicks() {
    binding.flBack.setOnClickListener(DebouncedClickListener {
      onBackPressed()
    })
    binding.tvApply.setOnClickListener(DebouncedClickListener {
      applyConfig()
    })
    binding.rlAppInfo.setOnClickListener(DebouncedClickListener {
      val content = buildDeviceInfo()
      SystemDialogFragment.show(
        supportFragmentManager,
        ResourceUtils.getString(R.string.text_test_config_app_info),
        message = content,
        cancelText = ResourceUtils.getString(R.string.text_copy_to_clipboard),
        cancelListener = {
          ClipboardUtils.copyText(content)
          ToastHelper.showShortToastRes(R.string.toast_copy_to_clipboard)
        },
        messageGravity = Gravity.START or Gravity.CENTER_VERTICAL
      )
    })
    // The listener is set on the fragment returned by show; any dismissal, whether or not the host
    // changed, marks pendingReboot and refreshes the label.
    binding.rlApiHost.setOnClickListener(DebouncedClickListener {
      ApiHostDialogFragment.show(supportFragmentManager)
        .dismissListener = {
          pendingReboot = true
          setApiHostText(TestConfig.getApiHostType())
          ToastHelper.showShortToastRes(R.string.toast_test_config_reboot)
        }
    })
    // Unlike the API host handler, this one leaves pendingReboot alone, so applyConfig relaunches
    // without running the apply callback.
    binding.rlIso.setOnClickListener(DebouncedClickListener {
      CustomISODialogFragment.show(supportFragmentManager)
        .dismissListener = {
          setLanguageText(TestConfig.getCustomIso())
          ToastHelper.showShortToastRes(R.string.toast_test_config_reboot)
        }
    })
    // Clears the stored UUID and then flips the random flag, for example false to true;
    // setDeviceIdText persists the flipped value.
    binding.rlDeviceId.setOnClickListener(DebouncedClickListener {
      AppPreferences.setDeviceUuid(null)
      setDeviceIdText(!TestConfig.isUseRandomDeviceId())
      ToastHelper.showShortToastRes(R.string.toast_test_config_reboot)
    })
    // Runs TestConfig's restart callback and closes the screen without relaunching the app.
    binding.rlClearMediaCache.setOnClickListener(DebouncedClickListener {
      TestConfig.runRestartCallback()
      ToastHelper.showShortToastRes(R.string.toast_op_success)
      finish()
    })

    // Sets the two notification flags to false and the three time values to 0, then closes the
    // screen.
    binding.rlClearOpLimit.setOnClickListener(DebouncedClickListener {
      AppPreferences.setFirstNotificationRequest(false)
      AppPreferences.setMainNotification(false)
      AppPreferences.setChatListNotificationTimeMs(0)
      AppPreferences.setLiveNotificationTimeMs(0)
      AppPreferences.setLastShowNobleExpirationTimeMs(0)
      ToastHelper.showShortToastRes(R.string.toast_op_success)
      finish()
    })
    binding.rlClearRecommendLive.setOnClickListener(DebouncedClickListener {
      AppPreferences.setLastToRecommendLiveTimeMs(0)
      ToastHelper.showShortToastRes(R.string.toast_op_success)
      finish()
    })
  }

  private fun setApiHostText(apiHostType: ApiHostType) {
    binding.tvApiHost.text = apiHostType.label
  }

  /**
   * A null, empty or whitespace-only code shows the follow-system text; any other value is shown
   * as stored.
   */
  private fun setLanguageText(iso: String?) {
    if (iso == null || iso.isBlank()) {
      binding.tvIso.text = ResourceUtils.getString(R.string.text_test_config_follow_system)
    } else {
      binding.tvIso.text = iso
    }
  }

  /**
   * Besides updating the label, this writes the flag to TestConfig, so a call to it also persists
   * the choice.
   */
  private fun setDeviceIdText(isRandomDeviceId: Boolean) {
    if (isRandomDeviceId) {
      TestConfig.setUseRandomDeviceId(true)
      binding.tvDeviceId.text = ResourceUtils.getString(R.string.text_test_config_device_id_random)
    } else {
      TestConfig.setUseRandomDeviceId(false)
      binding.tvDeviceId.text = ResourceUtils.getString(R.string.text_test_config_follow_system)
    }
  }
}
