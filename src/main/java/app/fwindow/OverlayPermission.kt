/*
 * Chooses how to check for and request the permission to draw over other apps. Below Android 6.0
 * (API 23) it asks RomChecker which vendor ROM is running and hands off to that ROM's permission
 * helper. From 6.0 on it uses openPermissionSettings and checkOverlayPermission, which still send
 * EMUI to its own helper before falling back to the platform settings.
 */
package app.fwindow

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import rom.ColorOsPermission
import rom.EmuiPermission
import rom.FlymePermission
import rom.MiuiPermission
import rom.RomChecker
import rom.SmartisanPermission

object OverlayPermission {

    /**
     * Open the overlay permission settings for the current ROM.
     *
     * Use [hasPermission] to check.
     */
    fun requestPermission(context: Context) {
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 23, a ROM that matches none of the five checks gets no request at all.
        if (sdkInt < Build.VERSION_CODES.M) {
            if (RomChecker.isMiui()) {
                MiuiPermission.requestPermission(context)
            } else if (RomChecker.isEmui()) {
                EmuiPermission.requestPermission(context)
            } else if (RomChecker.isFlyme()) {
                FlymePermission.requestPermission(context)
            } else if (RomChecker.isColorOs()) {
                ColorOsPermission.requestPermission(context)
            } else if (RomChecker.isSmartisan()) {
                SmartisanPermission.requestPermission(context)
            }
        } else {
            openPermissionSettings(context)
        }
    }

    /**
     * Check whether has overlay permission
     *
     * Below Android 6.0 the ROM specific checks are used; otherwise [Settings.canDrawOverlays].
     *
     * @return boolean value indicating a permission's status
     */
    fun hasPermission(context: Context): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The checks run in order and the first matching ROM decides. An unmatched ROM falls
            // through to checkOverlayPermission, which returns true below API 23.
            result = when {
                RomChecker.isMiui() -> MiuiPermission.hasPermission(context)
                RomChecker.isEmui() -> EmuiPermission.hasPermission(context)
                RomChecker.isFlyme() -> FlymePermission.hasPermission(context)
                RomChecker.isColorOs() -> ColorOsPermission.hasPermission(context)
                RomChecker.isSmartisan() -> SmartisanPermission.hasPermission(context)
                else -> checkOverlayPermission(context)
            }
        } else {
            result = checkOverlayPermission(context)
        }
        return result
    }

    fun openPermissionSettings(context: Context) {
        if (RomChecker.isEmui()) {
            EmuiPermission.requestPermission(context)
        } else {
            // On non-EMUI ROMs below API 23 nothing is opened. Exceptions from the request are
            // logged with their stack trace.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    RomChecker.requestOverlayPermission(context)
                } catch (e: Exception) {
                    Log.e("GlobalFWindow", Log.getStackTraceString(e))
                }
            }
        }
    }

    fun checkOverlayPermission(context: Context): Boolean {
        val hasPermission = if (RomChecker.isEmui()) {
            EmuiPermission.hasPermission(context)
        } else {
            // Settings.canDrawOverlays exists from API 23 on, so earlier non-EMUI devices are
            // reported as permitted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(context)
            } else {
                true
            }
        }
        return hasPermission
    }
}
