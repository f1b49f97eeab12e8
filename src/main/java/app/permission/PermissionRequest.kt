/*
 * Builds a runtime permission request with fluent setters and then runs it. If
 * PermissionLite.hasPermissions reports the permissions held, the granted callback fires at once.
 * Otherwise the request is handed to a RequestPermissionFragment that is found by tag or newly
 * added. notifyGranted and notifyDenied are the public entry points for reporting the outcome, and
 * they dispatch to the stored callbacks. Set permissions and callbacks before calling
 * requestPermissions, because the fragment is given this same object.
 */
package app.permission

import androidx.fragment.app.FragmentManager
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.core.base.permission.RequestPermissionFragment

/**
 * Permission request builder.
 */
@Suppress("unused")
class PermissionRequest(
    private val fragmentManager: FragmentManager,
    var permissions: Array<String> = emptyArray(),
    var showRationaleWhenDenied: Boolean = true,
    var showRationaleWhenAlwaysDenied: Boolean = true,
    /**
     * Defaults to the default implementation of RequestPermissionRationale.
     */
    var requestPermissionRationale: (String) -> RequestPermissionRationale = { RequestPermissionRationale.DEFAULT },
    private var onGrantedAction: (() -> Unit)? = null,
    private var onDeniedAction: ((String, Boolean) -> Unit)? = null,
    private var onAlwaysDeniedAction: ((String) -> Unit)? = null,
) {

    /**
     * notify that permission was denied.
     *
     * @param deniedPermission The permission that was denied
     * @param isAlwaysDenied   if true,it means is always denied,others say can ask again
     */
    fun notifyDenied(deniedPermission: String, isAlwaysDenied: Boolean) {
        // The denied callback runs for every denial, and a permanent denial also triggers the
        // always-denied callback, so both fire in that order.
        onDeniedAction?.invoke(deniedPermission, isAlwaysDenied)
        if (isAlwaysDenied) {
            onAlwaysDeniedAction?.invoke(deniedPermission)
        }
    }

    fun notifyGranted() {
        onGrantedAction?.invoke()
    }

    /**
     * 开始执行权限请求
     */
    fun requestPermissions() {
        // This short-circuit avoids creating or touching any fragment when nothing needs asking.
        if (PermissionLite.hasPermissions(permissions)) {
            notifyGranted()
            return
        }
        // An attached fragment under the shared tag is reused so repeated requests don't stack
        // duplicates, while a found but unattached fragment is ignored and a fresh one is added.
        val fragment = fragmentManager.findFragmentByTag(RequestPermissionFragment.TAG)
        if (fragment is RequestPermissionFragment && fragment.isAdded) {
            fragment.launchRequest(this)
        } else {
            RequestPermissionFragment().also { newFragment ->
                newFragment.request = this
                fragmentManager.apply {
                    beginTransaction().run {
                        add(newFragment, RequestPermissionFragment.TAG)
                        // commitNow attaches synchronously, so the fragment is registered under
                        // the tag before this method returns, but it throws if the manager has
                        // already saved its state.
                        commitNow()
                    }
                }
            }
        }
    }

    // region setter
    fun withAlwaysDeniedAction(action: (String) -> Unit): PermissionRequest {
        this.onAlwaysDeniedAction = action
        return this
    }

    fun withDeniedAction(action: (String, Boolean) -> Unit): PermissionRequest {
        this.onDeniedAction = action
        return this
    }

    fun withGrantedAction(action: () -> Unit): PermissionRequest {
        this.onGrantedAction = action
        return this
    }

    // This replaces the permission list rather than appending to it.
    fun withPermission(permission: String): PermissionRequest =
        withPermissions(arrayOf(permission))

    fun withPermissions(
        permissions: Array<String>
    ): PermissionRequest {
        this.permissions = permissions
        return this
    }

    fun withRationale(rationale: (String) -> RequestPermissionRationale): PermissionRequest {
        this.requestPermissionRationale = rationale
        return this
    }

    fun withShowRationaleWhenAlwaysDenied(showRationale: Boolean): PermissionRequest {
        this.showRationaleWhenAlwaysDenied = showRationale
        return this
    }

    fun withShowRationaleWhenDenied(showRationale: Boolean): PermissionRequest {
        this.showRationaleWhenDenied = showRationale
        return this
    }
}
