/*
 * Resolves the current process name by trying four sources in turn. These are
 * Application.getProcessName on API 28+, ActivityThread's currentProcessName via reflection, the
 * first line of /proc/<pid>/cmdline, and ActivityManager's running-process list. Each source
 * swallows its own failures and reports them as null or an empty string, so the chain moves on.
 * getCachedProcessName keeps the first non-null result in a file-level variable that all callers
 * share.
 */
package app.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.util.Arrays

private var cachedProcessName: String? = null

/**
 * 获取当前进程名
 * 不走缓存
 */
fun getProcessName(context: Context): String? {
    return resolveProcessName(context)
}

/** 获取当前进程名，带缓存 */
fun getCachedProcessName(context: Context): String? {
    // Only a non-null result is stored, so a null result is retried on the next call.
    cachedProcessName?.let { return it }
    val name = getProcessName(context)
    if (name != null) cachedProcessName = name
    return name
}

private fun resolveProcessName(ctx: Context): String? {
    // Each step runs only while the name is still null or empty, so the first source that yields a
    // name wins. Step 2 may leave an empty string, but steps 3 and 4 turn that into null or a
    // name, so the result is never empty.
    var processName: String? = null

    // 1. API 28+ 官方 API
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        processName = Application.getProcessName()
    }

    // 2. 反射 ActivityThread.currentProcessName
    if (TextUtils.isEmpty(processName)) {
        processName = getCurrentProcessNameViaReflection(ctx)
    }

    // 3. 读取 /proc/<pid>/cmdline
    if (TextUtils.isEmpty(processName)) {
        processName = getMyProcessName()
    }

    // 4. 遍历 ActivityManager（最后兜底）
    if (TextUtils.isEmpty(processName)) {
        processName = getProcessNameFromActivityManager(ctx)
    }

    return processName
}

/** 反射获取 ActivityThread 实例 */
@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
private fun getActivityThread(context: Context): Any? {
    // 方式1：反射 ActivityThread.sCurrentActivityThread
    val resultField = try {
        Class.forName("android.app.ActivityThread")
            .getDeclaredField("sCurrentActivityThread").apply { isAccessible = true }
            .get(null)
    } catch (e: Exception) {
        null
    }
    if (resultField != null) return resultField

    // 方式2：反射 ActivityThread.currentActivityThread()
    val resultMethod = try {
        Class.forName("android.app.ActivityThread")
            .getMethod("currentActivityThread").invoke(null)
    } catch (e: Exception) {
        null
    }
    if (resultMethod != null) return resultMethod

    // 方式3：从 Application.mLoadedApk.mActivityThread 获取
    return try {
        // This reads a field declared on Application from the given context, so it yields null
        // unless the context is an Application instance.
        val mLoadedApk = Application::class.java
            .getDeclaredField("mLoadedApk")
            .apply { isAccessible = true }
            .get(context)

        mLoadedApk.javaClass
            .getDeclaredField("mActivityThread")
            .apply { isAccessible = true }
            .get(mLoadedApk)
    } catch (e: Exception) {
        null
    }
}

/** 反射获取当前进程名 */
fun getCurrentProcessNameViaReflection(context: Context): String {
    // Returns an empty string rather than null when no ActivityThread is found or the call fails.
    // resolveProcessName treats that as missing.
    val activityThread = getActivityThread(context) ?: return ""
    return try {
        val currentProcessNameMethod = activityThread.javaClass
            .getMethod("currentProcessName")
        currentProcessNameMethod.isAccessible = true
        currentProcessNameMethod.invoke(activityThread) as String
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/** 读取当前进程的 /proc/<pid>/cmdline */
fun getMyProcessName(): String? = readProcessCmdline(Process.myPid())

/** 读取 /proc/<pid>/cmdline，返回去除首尾空白和控制字符后的进程名 */
fun readProcessCmdline(pid: Int): String? {
    var fileReader: BufferedReader? = null
    return try {
        fileReader = BufferedReader(FileReader("/proc/$pid/cmdline"))
        val line = fileReader.readLine()
        // Trimming every char at or below space also strips NUL padding, but only from both ends.
        // A blank result becomes null.
        line?.trim { it <= ' ' }.takeUnless { it.isNullOrEmpty() }
    } catch (e: Exception) {
        null
    } finally {
        try {
            fileReader?.close()
        } catch (e: Exception) {
        }
    }
}

/** 通过 ActivityManager 获取 */
fun getProcessNameFromActivityManager(ctx: Context): String? {
    try {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val infos = am?.runningAppProcesses ?: return null
        val myPid = Process.myPid()
        for (info in infos) {
            // The first process whose pid matches and whose name is non-empty wins. Any exception
            // ends the search with null.
            if (info.pid == myPid && !TextUtils.isEmpty(info.processName)) {
                return info.processName
            }
        }
    } catch (e: Exception) {
    }
    return null
}

/** 去除字节数组首尾的 0 字节 */
private fun trimZeroBytes(bytes: ByteArray): ByteArray {
    // Example: [0, 0, 5, 6, 0] gives l 2 and r 3, so [5, 6] is copied. An all-zero array yields an
    // empty copy, and an array with no zero at either end is returned as is.
    val last = bytes.size - 1
    var l = 0
    while (l < bytes.size && bytes[l] == 0.toByte()) l++
    var r = last
    while (r >= l && bytes[r] == 0.toByte()) r--
    if (l == 0 && r == last) return bytes
    return Arrays.copyOfRange(bytes, l, r + 1)
}
