/*
 * Shows a centered upgrade prompt that cannot be cancelled, built for one CheckUpgrade result. On
 * confirm, it either sends the user to the app market or downloads the APK and installs it. The
 * text setters only store strings. onCreate reads them once through initViews, so they must be
 * called before the dialog is first shown. A forceUpdate of 1 swaps the cancel and confirm pair
 * for a single button, and closing a forced dialog exits the app. While a download runs, a
 * progress bar replaces the button row, and the buttons come back if the download fails.
 */
package app.upgrade

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.LinearLayoutCompat
import app.common.GsonHelper
import app.common.ScreenUtils
import app.core.AppConfig
import app.core.postDelayed
import app.dialog.DismissListener
import app.download.FileDownloader
import app.logging.Logger
import app.scope2.setOnThrottledClickListener
import app.scope2.setGone
import app.scope2.setVisible
import app.update.ApkInstaller
import app.update.MarketLauncher
import app.click.DebouncedClickListener
import com.blankj.utilcode.util.AppUtils
import com.melnolia.mate.me.bean.CheckUpgrade
import com.aldavia.boba.log.statistics.StatisticsCenter
import com.belrovio.res.R
import java.io.File

class UpgradeDialog(context: Context, private val upgradeInfo: CheckUpgrade) :
    Dialog(context, R.style.DialogStyle) {

    /**
     * These view references stay null until initViews runs from onCreate, so every use goes
     * through a safe call.
     */
    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    private var contentView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var singleView: TextView? = null
    private var dividerView: View? = null
    private var operateLayout: LinearLayoutCompat? = null

    private var progressBar: ProgressBar? = null

    /**
     * These are filled by the setters below. A null or blank value hides its view when the layout
     * is built.
     */
    private var titleText: String? = null
    private var contentText: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var dismissListener: DismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade)
        // With both calls in place, back presses and outside taps do nothing, so only the buttons
        // and the close icon can end the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initViews()
        // The size is applied after setContentView. The width is 80% of the screen, so a 1080 px
        // wide screen gives an 864 px dialog.
        window?.let { window ->
            val params = window.attributes.apply {
                gravity = Gravity.CENTER
                width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.attributes = params
        }
    }

    private fun initViews() {
        titleView = findViewById(R.id.tvTitle)
        closeView = findViewById(R.id.iv_close)
        contentView = findViewById(R.id.tvContent)
        cancelView = findViewById(R.id.tvCancel)
        confirmView = findViewById(R.id.tvConfirm)
        singleView = findViewById(R.id.tvSingle)
        dividerView = findViewById(R.id.divider)
        operateLayout = findViewById(R.id.llOperate)
        progressBar = findViewById(R.id.pb)

        // Each of the four texts follows the same rule: if it is null or blank, its view is GONE;
        // otherwise the text is set and the view shown.
        val titleTextView = titleView
        if (titleText.isNullOrBlank()) {
            titleTextView?.visibility = View.GONE
        } else {
            titleTextView?.text = titleText
            titleTextView?.visibility = View.VISIBLE
        }
        val contentTextView = contentView
        if (contentText.isNullOrBlank()) {
            contentTextView?.visibility = View.GONE
        } else {
            contentTextView?.text = contentText
            contentTextView?.visibility = View.VISIBLE
        }
        val cancelTextView = cancelView
        if (cancelText.isNullOrBlank()) {
            cancelTextView?.visibility = View.GONE
        } else {
            cancelTextView?.text = cancelText
            cancelTextView?.visibility = View.VISIBLE
        }
        val confirmTextView = confirmView
        if (confirmText.isNullOrBlank()) {
            confirmTextView?.visibility = View.GONE
        } else {
            confirmTextView?.text = confirmText
            confirmTextView?.visibility = View.VISIBLE
        }

        // This runs after the text checks and overrides them. With forceUpdate 1, confirm and
        // cancel are hidden even if their texts were set. With any other value, both are shown
        // even when their text is blank.
        val forceUpdate = upgradeInfo.forceUpdate
        if (forceUpdate == 1) {
            confirmView?.setGone()
            cancelView?.setGone()
            dividerView?.setGone()
            singleView?.setVisible()
        } else {
            confirmView?.setVisible()
            cancelView?.setVisible()
            dividerView?.setVisible()
            singleView?.setGone()
        }

        // Cancel only closes the dialog. The listener is cleared after its call, so it fires at
        // most once.
        cancelView?.setOnThrottledClickListener {
            dismiss()
            dismissListener?.onDismiss()
            dismissListener = null
        }
        confirmView?.setOnThrottledClickListener {
            Logger.d(TAG, "upgrade dialog click confirm")
            // The event records the whole upgradeInfo as JSON together with the action name.
            StatisticsCenter.addEvent(
                "upgrade_dialog_click",
                mapOf(
                    "upgrade_info" to GsonHelper.toJson(upgradeInfo).toString(),
                    "click_action" to "confirm"
                )
            )
            startUpgrade()
        }
        // The single button used for forced updates behaves exactly like confirm, including the
        // "confirm" action tag.
        singleView?.setOnThrottledClickListener {
            Logger.d(TAG, "upgrade dialog click confirm")
            StatisticsCenter.addEvent(
                "upgrade_dialog_click",
                mapOf(
                    "upgrade_info" to GsonHelper.toJson(upgradeInfo).toString(),
                    "click_action" to "confirm"
                )
            )
            startUpgrade()
        }
        // The close icon uses a debounced listener instead of the throttled one. It is the only
        // path that reports the "close" action.
        closeView?.setOnClickListener(DebouncedClickListener {
            Logger.d(TAG, "upgrade dialog click close")
            StatisticsCenter.addEvent(
                "upgrade_dialog_click",
                mapOf(
                    "upgrade_info" to GsonHelper.toJson(upgradeInfo).toString(),
                    "click_action" to "close"
                )
            )
            dismiss()
            dismissListener?.onDismiss()
            dismissListener = null
            val forceUpdate = upgradeInfo.forceUpdate
            // For a forced update, closing means leaving the app, which exits 250 ms after
            // dismiss.
            if (forceUpdate == 1) {
                postDelayed({
                    AppUtils.exitApp()
                }, 250L)
            }
        })
    }

    /**
     * The setters have no effect once the dialog has been created, because initViews copies their
     * values only once.
     */
    fun setTitleText(t: String) {
        titleText = t
    }

    fun setContentText(@StringRes strId: Int) {
        contentText = context.getString(strId)
    }

    fun setContentText(t: String) {
        contentText = t
    }

    fun setCancelText(@StringRes strId: Int) {
        cancelText = context.getString(strId)
    }

    fun setCancelText(t: String) {
        cancelText = t
    }

    fun setConfirmText(@StringRes strId: Int) {
        confirmText = context.getString(strId)
    }

    fun setConfirmText(t: String) {
        confirmText = t
    }

    /**
     * This override stores the title for tvTitle instead of setting the window title, and the same
     * timing rule applies.
     */
    override fun setTitle(@StringRes strId: Int) {
        titleText = context.getString(strId)
    }

    fun startUpgrade() {
        // A null downloadUrl makes every confirm click do nothing. On the "google" channel the
        // market opens whatever the URL is.
        val downloadUrl = upgradeInfo.downloadUrl ?: return
        if (
            downloadUrl.startsWith("market://details", false)
            || AppConfig.channelId == "google"
        ) {
            MarketLauncher.openMarket()
        } else {
            downloadApk(downloadUrl)
        }
    }

    private fun downloadApk(downloadUrl: String) {
        // The target is cacheDir/apk/<versionShow>.apk. The canonical path check rejects a
        // versionShow that resolves outside that folder, such as one containing "../".
        val dir = File(context.cacheDir.absolutePath + File.separator + "apk")
        val file = File(dir, upgradeInfo.versionShow.toString() + ".apk")
        if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            Logger.e(TAG, "FileDownloader invalid target file name")
            return
        }
        // Any earlier file with the same version name is removed, so the download starts from an
        // empty target.
        if (file.exists()) {
            file.delete()
        }
        // Shown before the download starts, since a rejected URL calls onFail at once.
        progressBar?.progress = 0
        progressBar?.setVisible()
        operateLayout?.setGone()
        // onProgress resets max from total on every callback, and both values are truncated to
        // Int. onFail brings the button row back so the user can retry.
        FileDownloader.startDownload(
            url = downloadUrl,
            file = file,
            onProgress = { cur: Long, total: Long, rate: Float ->
                Logger.d(TAG, "FileDownloader currentOffset=$cur totalLength=$total")
                progressBar?.progress = cur.toInt()
                progressBar?.max = total.toInt()
            },
            onSuccess = {
                Logger.d(TAG, "FileDownloader completed")
                if (it.exists()) {
                    // Installation runs only if the reported file still exists on disk.
                    ApkInstaller.install(context, it.path)
                } else {
                    Logger.e(TAG, "FileDownloader completed but file invalid")
                }
            }, onFail = {
                Logger.e(TAG, "FileDownloader error")
                progressBar?.setGone()
                operateLayout?.setVisible()
            }
        )
    }

    companion object {
        /**
         * This tag is shared by every log line in this dialog.
         */
        const val TAG = "tag_upgrade"
    }
}
