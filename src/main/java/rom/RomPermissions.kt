/*
 * Detects the vendor ROM by reading system properties through reflection, or Build.DISPLAY for
 * Flyme. For each vendor it offers an object that checks the overlay app op and opens that
 * vendor's own permission screen. All five vendor objects share RomChecker.checkOverlayOp for the
 * check and RomChecker.open for the launch, so a missing vendor screen falls back to the app's
 * details page. requestOverlayPermission is the stock system route and has no fallback.
 */
package rom

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings

/**
 * Tells the vendor ROM apart by its system properties and opens the overlay permission pages.
 */
object RomChecker {
    /**
     * A property that is missing, empty or unreadable (property returned null) counts as not this
     * ROM; the same rule holds for EMUI, ColorOS and Smartisan.
     */
    fun isMiui(): Boolean = !property("ro.miui.ui.version.name").isNullOrEmpty()

    fun isEmui(): Boolean = !property("ro.build.version.emui").isNullOrEmpty()

    /**
     * Flyme is recognised by the build display string, ignoring case, rather than by a property.
     */
    fun isFlyme(): Boolean = Build.DISPLAY.contains("flyme", ignoreCase = true)

    fun isColorOs(): Boolean = !property("ro.build.version.opporom").isNullOrEmpty()

    fun isSmartisan(): Boolean = !property("ro.smartisan.version").isNullOrEmpty()

    /**
     * The system "draw over other apps" page for this app (Android 6.0 and later).
     */
    fun requestOverlayPermission(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application,
        // start the settings page.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    internal fun property(name: String): String? {
        return try {
            // SystemProperties is hidden from the SDK, so its static get(String) is looked up by
            // name; invoke gets null as the receiver because the method is static. Any reflection
            // failure yields null.
            val method = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            method.invoke(null, name) as? String
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The app op for drawing over other apps (OP_SYSTEM_ALERT_WINDOW, 24), read through the hidden
     * checkOp; a failed lookup counts as not granted.
     */
    internal fun checkOverlayOp(context: Context): Boolean {
        return try {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java.getMethod(
                "checkOp", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid, so the op is checked for this app; every mode other than MODE_ALLOWED counts as
            // not granted.
            method.invoke(manager, 24, Binder.getCallingUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Starts the vendor page, or the app details page when the vendor page is missing.
     */
    internal fun open(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity returns null when no installed activity handles the intent, for example
        // on a device without this vendor's page.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

/**
 * The five vendor objects share the same op check and differ only in the screen that
 * requestPermission opens.
 */
object MiuiPermission {
    fun hasPermission(context: Context): Boolean = RomChecker.checkOverlayOp(context)

    fun requestPermission(context: Context) {
        // MIUI's permission editor is reached by its action, with the package passed in
        // extra_pkgname.
        RomChecker.open(context, Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.packageName))
    }
}

object EmuiPermission {
    fun hasPermission(context: Context): Boolean = RomChecker.checkOverlayOp(context)

    fun requestPermission(context: Context) {
        // The EMUI and ColorOS pages are named by an explicit component, so open falls back to the
        // details page when that activity is not installed.
        RomChecker.open(context, Intent().setComponent(
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity")
        ))
    }
}

object FlymePermission {
    fun hasPermission(context: Context): Boolean = RomChecker.checkOverlayOp(context)

    fun requestPermission(context: Context) {
        RomChecker.open(context, Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.packageName))
    }
}

object ColorOsPermission {
    fun hasPermission(context: Context): Boolean = RomChecker.checkOverlayOp(context)

    fun requestPermission(context: Context) {
        RomChecker.open(context, Intent().setComponent(
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity")
        ))
    }
}

object SmartisanPermission {
    fun hasPermission(context: Context): Boolean = RomChecker.checkOverlayOp(context)

    fun requestPermission(context: Context) {
        RomChecker.open(context, Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW")
            .putExtra("index", 17).putExtra("package", context.packageName))
    }
}
