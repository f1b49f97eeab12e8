/*
 * Keeps an application context, reports whether permissions are already held, opens notification
 * settings, and hands out PermissionRequest builders bound to a fragment manager.
 * RequestPermissionFragment registers its launchers with the two shared contract instances.
 * getString and hasPermissions throw until initialize has run, and forActivity and forFragment
 * call it themselves. The object is also the default rationale dialog, and a delegate passed to
 * initialize replaces it for later requests.
 */
package com.melnolia.mate.core.base.permission

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.core.R
import app.scope2.isActivityDestroyed
import app.logging.Logger
import app.permission.RequestPermissionRationale
import app.permission.PermissionRationaleDialog
import app.permission.PermissionRequest

object PermissionLite : PermissionRationaleDialog {
    /**
     * RequestPermissionFragment reads this each time it shows a rationale, so a replacement takes
     * effect for the next dialog, not one already open.
     */
    var delegate: PermissionRationaleDialog = this

    @PublishedApi
    internal val multiplePermissionsContract = ActivityResultContracts.RequestMultiplePermissions()

    @PublishedApi
    internal val startActivityContract = ActivityResultContracts.StartActivityForResult()

    private var appContext: Context? = null

    /**
     * Only the first context is stored, and it is stored as its application context. The delegate
     * is replaced on every call that passes a non-null one.
     */
    fun initialize(context: Context, delegate: PermissionRationaleDialog? = null) {
        if (appContext == null) {
            appContext = context.applicationContext
        }

        delegate?.let {
            this.delegate = delegate
        }
    }


    fun getString(@StringRes id: Int): String {
        val context = appContext ?: throw IllegalArgumentException("PermissionLite has not initialize!!!")
        return context.resources.getString(id)
    }

    /**
     * The contract's synchronous result is non-null only when every permission is already granted.
     * A null result makes the chain end in null == false, which is false. For example, CAMERA
     * granted with RECORD_AUDIO denied gives null and therefore false. With both granted, the map
     * holds only true values and the method returns true.
     */
    fun hasPermissions(permissions: Array<out String>): Boolean {
        val context = appContext ?: throw IllegalArgumentException("PermissionLite has not initialize!!!")
        if (permissions.isEmpty()) {
            return true
        }

        return multiplePermissionsContract.getSynchronousResult(context, arrayOf(*permissions))?.value
            ?.containsValue(false) == false
    }

    fun hasPermission(permission: String): Boolean {
        return hasPermissions(arrayOf(permission))
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * POST_NOTIFICATIONS exists as a runtime permission only from Android 13, so one flag drives
     * both denied cases there. Older versions go straight to the settings screen.
     */
    fun requestNotificationsPermission(activity: FragmentActivity?, showRationale: Boolean = true) {
        if (activity == null || activity.isActivityDestroyed) {
            Logger.warn("tag", "requestNotificationsPermission cancel: activity lifecycle invalid")
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            forActivity(activity)
                .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                .withShowRationaleWhenDenied(showRationale)
                .withShowRationaleWhenAlwaysDenied(showRationale)
                .withRationale {
                    RequestPermissionRationale(
                        deniedTitle = getString(R.string.permission_default_title),
                        deniedMessage = getString(R.string.text_chat_notification),
                    )
                }
                .requestPermissions()
        } else {
            openNotificationSettings(activity)
        }
    }

    /**
     * Android 8.0 introduced a per-app notification settings page. Earlier versions fall back to
     * the app details page, which is addressed by a package URI.
     */
    fun openNotificationSettings(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            context.startActivity(intent)
        } else {
            context.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)
                )
            )
        }
    }

    fun forFragment(fragment: Fragment): PermissionRequest {
        initialize(fragment.requireContext())
        return createBuilder(fragment.childFragmentManager)
    }

    fun forActivity(activity: FragmentActivity): PermissionRequest {
        initialize(activity)
        return createBuilder(activity.supportFragmentManager)
    }

    fun createBuilder(fm: FragmentManager): PermissionRequest {
        return PermissionRequest(fm)
    }

    override fun showDialog(
        activity: FragmentActivity,
        title: CharSequence?,
        message: CharSequence,
        positiveText: CharSequence,
        onPositiveClick: () -> Unit,
        negativeText: CharSequence,
        onNegativeClick: () -> Unit,
        onDialogException: () -> Unit
    ) {
        // A destroyed activity cannot show a dialog, so the caller hears about it through
        // onDialogException instead of a button callback.
        if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            onDialogException()
            return
        }

        // The dialog is not cancelable, so only a button click closes it. Each button dismisses
        // the dialog before running its callback.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negativeText) { di: DialogInterface, i: Int ->
                di.dismiss()
                onNegativeClick()
            }
            .setPositiveButton(positiveText) { di: DialogInterface, i: Int ->
                di.dismiss()
                onPositiveClick()
            }
            .setCancelable(false)
            .create()
        dialog.show()

        // If the activity is destroyed while the dialog is still showing, neither button will
        // fire. In that case onDialogException reports the outcome before the dialog is dismissed.
        // After a button click, isShowing is already false, so only the observer's removal
        // happens.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    if (dialog.isShowing) {
                        onDialogException()
                        dialog.dismiss()
                    }
                }
            }
        })
    }
}
