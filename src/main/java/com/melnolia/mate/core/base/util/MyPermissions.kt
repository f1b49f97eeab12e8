/*
 * Wraps Android runtime permission requests for an activity or fragment. The companion caches one
 * instance per lifecycle owner and drops it at ON_DESTROY. requestPermissions stores the
 * permissions and callbacks, then launches the system request. onPermissionsResult either reports
 * success or shows a rationale dialog for the first denied permission. That dialog's confirm
 * button requests again or opens app settings, and returning from settings re-checks and may
 * request once more; cancel reports the denial.
 */
package com.melnolia.mate.core.base.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui2.RequestPermissionRationale
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import foundation.fapp

/**
 * Construction registers two result launchers, so an instance has to be obtained before its owner
 * reaches STARTED, as AndroidX requires for registerForActivityResult.
 */
@Deprecated("com.melnolia.mate.core.base.permission.PermissionLite")
abstract class MyPermissions(
    activityResultCaller: ActivityResultCaller,
    protected val fragmentManager: FragmentManager,
) {
    companion object : LifecycleEventObserver {
        /**
         * Keyed by the fragment or activity object itself; the entry is removed in onStateChanged
         * at ON_DESTROY.
         */
        private val instances: MutableMap<LifecycleOwner, MyPermissions> = mutableMapOf()

        fun forFragment(fragment: Fragment): MyPermissions {
            // getOrPut returns the cached wrapper on repeat calls, so the observer is added and
            // the launchers are registered only when the instance is first created.
            return instances.getOrPut(fragment) {
                        fragment.lifecycle.addObserver(this@Companion)
                        FragmentPermissions(fragment)
                    }
        }

        fun forActivity(activity: FragmentActivity): MyPermissions {
            return instances.getOrPut(activity) {
                        activity.lifecycle.addObserver(this@Companion)
                        ActivityPermissions(activity)
                    }
        }

        private const val DIALOG_TAG = "request_permissions_dialog_fragment"
        private val requestMultiplePermissionsContract: ActivityResultContracts.RequestMultiplePermissions =
            ActivityResultContracts.RequestMultiplePermissions()
        private val startActivityForResultContract: ActivityResultContracts.StartActivityForResult =
            ActivityResultContracts.StartActivityForResult()

        fun getAppPackageName(): String {
            return fapp.applicationContext.packageName
        }

        private val DEFAULT_RATIONALE: (permission: String) -> RequestPermissionRationale =
            { RequestPermissionRationale.DEFAULT }

        fun isGranted(permission: String): Boolean {
            return allGranted(permission)
        }

        /**
         * The contract's synchronous result is non-null only when every permission is already
         * granted, with an empty map for no permissions. A null result makes the comparison false,
         * and an empty argument list counts as granted.
         */
        fun allGranted(vararg permissions: String): Boolean {
            return requestMultiplePermissionsContract
                .getSynchronousResult(fapp.applicationContext, permissions as Array<String>)
                ?.value
                ?.containsValue(false) == false
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                instances.remove(source)
            }
        }
    }

    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    private val settingsLauncher: ActivityResultLauncher<Intent>
    private var permissions: Array<out String> = arrayOf()
    private var rationale: (permission: String) -> RequestPermissionRationale = DEFAULT_RATIONALE
    private var onGranted: (() -> Unit)? = null
    private var onAlwaysDenied: ((permission: String) -> Unit)? = null

    init {
        // Clears any dialog already shown under DIALOG_TAG in this fragment manager before the new
        // instance takes over.
        SystemDialogFragment.dismiss(fragmentManager, DIALOG_TAG)

        permissionLauncher =
            activityResultCaller.registerForActivityResult(
                requestMultiplePermissionsContract,
                this::onPermissionsResult
            )
        settingsLauncher =
            activityResultCaller.registerForActivityResult(
                startActivityForResultContract,
                this::onActivityResult
            )
    }

    /**
     * Runs when the user comes back from the app settings page. Only RESULT_OK with every stored
     * permission granted finishes the flow; otherwise the stored permissions are requested again,
     * and that result arrives in onPermissionsResult.
     */
    private fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && allGranted(*permissions))
            notifyGranted()
        else
            permissionLauncher.launch(permissions as Array<String>)
    }

    private fun notifyAlwaysDenied(permission: String) {
        onAlwaysDenied?.invoke(permission)
        reset()
    }

    private fun notifyGranted() {
        onGranted?.invoke()
        reset()
    }

    private fun onPermissionsResult(map: Map<String, Boolean>) {
        // Only the first denied entry drives the dialog. For example, with {CAMERA=true,
        // RECORD_AUDIO=false}, the dialog is about RECORD_AUDIO.
        map.entries.firstOrNull { it.value == false }?.let {
            val permission: String = it.key
            // No rationale from the system means the user chose not to be asked again
            val showRequestRationale: Boolean = shouldShowRationale(permission)
            val permanentlyDenied: Boolean = !showRequestRationale
            showRationaleDialog(permanentlyDenied, permission)
        } ?: run {
            // An empty result means the request was interrupted or cancelled, so nothing is granted
            if (map.isNotEmpty()) notifyGranted() else reset()
        }
    }

    /**
     * The request state is kept in fields because the launcher callbacks are methods of this
     * instance and read it later; a new call overwrites any earlier pending state.
     */
    fun requestPermissions(
        vararg permissions: String,
        rationale: (permission: String) -> RequestPermissionRationale = DEFAULT_RATIONALE,
        onGranted: () -> Unit = {},
        onAlwaysDenied: (permission: String) -> Unit = {},
    ) {
        this.permissions = permissions
        this.rationale = rationale
        this.onGranted = onGranted
        this.onAlwaysDenied = onAlwaysDenied

        // With no permissions, or all of them already granted, onGranted runs at once and no
        // system request is launched.
        if (!permissions.isNullOrEmpty() && !allGranted(*permissions)) {
            permissionLauncher.launch(permissions as Array<String>)
        } else {
            onGranted()
        }
    }

    /**
     * Restores defaults after a final callback, so a later launcher result cannot invoke the
     * previous request's callbacks.
     */
    private fun reset() {
        permissions = arrayOf()
        rationale = DEFAULT_RATIONALE
        onGranted = null
        onAlwaysDenied = null
    }

    private fun showRationaleDialog(permanentlyDenied: Boolean, permission: String) {
        // The rationale lambda picks the dialog texts per permission; selectMessage and
        // selectConfirmText vary them by permanentlyDenied.
        val dialogText = rationale(permission)
        SystemDialogFragment.show(
            fragmentManager,
            title = dialogText.permissionDeniedTitle,
            message = dialogText.selectMessage(permanentlyDenied),
            cancelText = dialogText.permissionDeniedCancelText,
            cancelListener = { notifyAlwaysDenied(permission) },
            confirmListener = {
                if (permanentlyDenied) {
                    // When permanently denied, the system prompt will not appear again, so confirm
                    // opens this app's details page in system settings; otherwise it repeats the
                    // system request.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getAppPackageName(), null)
                    )
                    settingsLauncher.launch(intent)
                } else {
                    permissionLauncher.launch(permissions as Array<String>)
                }
            },
            confirmText = dialogText.selectConfirmText(permanentlyDenied),
            tag = DIALOG_TAG
        )
    }

    /**
     * Single-permission shorthand. The remaining arguments are passed by name because the vararg
     * parameter comes first in requestPermissions.
     */
    fun requestPermission(
        permission: String,
        rationale: (permission: String) -> RequestPermissionRationale = DEFAULT_RATIONALE,
        onGranted: () -> Unit = {},
        onAlwaysDenied: (permission: String) -> Unit = {},
    ) = requestPermissions(permission, rationale = rationale, onGranted = onGranted, onAlwaysDenied = onAlwaysDenied)

    /**
     * A false result is read in onPermissionsResult as permanent denial, which switches the dialog
     * to the settings route.
     */
    protected abstract fun shouldShowRationale(permission: String): Boolean

    private class ActivityPermissions(
        private val activity: FragmentActivity,
    ) : MyPermissions(activity, activity.supportFragmentManager) {
        override fun shouldShowRationale(permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
    }

    private class FragmentPermissions(
        private val fragment: Fragment
    ) : MyPermissions(fragment, fragment.childFragmentManager) {
        /**
         * Asks the hosting activity, so the fragment must be attached when a result arrives;
         * requireActivity throws otherwise.
         */
        override fun shouldShowRationale(permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(
                fragment.requireActivity(),
                permission
            )
        }
    }
}
