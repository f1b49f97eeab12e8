/*
 * Runs one PermissionRequest inside a UI-less fragment. launchRequest starts the system dialog,
 * and its result either reports a grant, reports a denial, or shows a rationale through
 * PermissionLite.delegate. The rationale can ask again or open settings, and the settings result
 * is rechecked with PermissionLite.hasPermissions. Each path that reports an outcome clears
 * request, so later callbacks report nothing.
 */
package com.melnolia.mate.core.base.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.permission.PermissionRequest

internal class RequestPermissionFragment : Fragment() {
    var request: PermissionRequest? = null
    private val appPackageName get() = requireContext().packageName

    /**
     * Both launchers are property initializers because registerForActivityResult must be called
     * before the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        PermissionLite.multiplePermissionsContract
    ) { result ->
        onPermissionsResult(result)
    }

    private val settingsLauncher = registerForActivityResult(
        PermissionLite.startActivityContract
    ) { activityResult ->
        onAppSettingsResult(activityResult)
    }

    fun launchRequest(request: PermissionRequest) {
        this.request = request
        permissionLauncher.launch(request.permissions)
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        val request = request ?: return
        // Only the first denied entry is handled, in the map's iteration order; an empty result
        // means the request was interrupted or cancelled, so nothing is granted.
        val deniedPermission = result.entries.find { !it.value }?.key
        when {
            result.isEmpty() -> {
                denyPermission(request.permissions.first(), false)
            }

            deniedPermission == null -> {
                onAllGranted()
            }

            request.showRationaleWhenDenied -> {
                handleDeniedPermission(request, deniedPermission)
            }

            else -> {
                denyPermission(deniedPermission, false)
            }
        }
    }

    private fun handleDeniedPermission(request: PermissionRequest, deniedPermission: String) {
        // This path is only reached after a denial. There, a false answer from
        // shouldShowRequestPermissionRationale means the system will not show its dialog again.
        val isPermanentlyDeniedInApp: Boolean = requireActivity().isPermanentlyDenied(deniedPermission)

        if (isPermanentlyDeniedInApp && !request.showRationaleWhenAlwaysDenied) {
            denyPermission(deniedPermission, true)
        } else {
            val rationale = request.requestPermissionRationale(deniedPermission)
            PermissionLite.delegate.showDialog(
                requireActivity(),
                rationale.deniedTitle,
                rationale.selectMessage(isPermanentlyDeniedInApp),
                rationale.selectPositiveText(isPermanentlyDeniedInApp),
                positiveClickListener = {
                    if (isPermanentlyDeniedInApp) {
                        // A permanently denied permission gets no system dialog, so the user is
                        // sent to settings instead. Otherwise the full permission set is requested
                        // again.
                        val intent = createSettingsIntent(deniedPermission)
                        settingsLauncher.launch(intent)
                    } else {
                        permissionLauncher.launch(request.permissions)
                    }
                },
                rationale.deniedNegativeText,
                negativeClickListener = { denyPermission(deniedPermission, isPermanentlyDeniedInApp) },
                cancelListener = { denyPermission(deniedPermission, true) }
            )
        }
    }

    private fun onAppSettingsResult(activityResult: ActivityResult) {
        request?.run {
            // Permissions are rechecked rather than taken from the settings result. Anything other
            // than RESULT_OK with everything granted relaunches the system request, and that
            // answer goes back through onPermissionsResult.
            if (activityResult.resultCode == Activity.RESULT_OK && PermissionLite.hasPermissions(permissions)) {
                onAllGranted()
            } else {
                permissionLauncher.launch(this.permissions)
            }
        }
    }

    private fun onAllGranted() {
        request?.notifyGranted()
        request = null
    }

    private fun Activity.isPermanentlyDenied(permission: String): Boolean {
        return !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }

    private fun denyPermission(permission: String, permanently: Boolean) {
        request?.notifyDenied(permission, permanently)
        request = null
    }

    private fun createSettingsIntent(deniedPermission: String): Intent {
        // The notification permission opens the app's notification page. Any other permission, or
        // an older system, opens the app details page.
        return if (deniedPermission == Manifest.permission.POST_NOTIFICATIONS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, appPackageName)
            }
        } else {
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", appPackageName, null)
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A request stored before attachment has its requestPermissions called once the fragment
        // is attached.
        request?.requestPermissions()
    }

    override fun onDetach() {
        super.onDetach()
        // Results arriving after detachment are dropped without notifying the request.
        request = null
    }

    companion object {
        val TAG: String = RequestPermissionFragment::class.java.name
    }
}
