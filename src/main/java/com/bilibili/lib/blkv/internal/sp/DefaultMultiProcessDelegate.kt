/*
 * Notifies other processes of the same app about changed keys through broadcasts. attach builds
 * one string from the package name, uses it as both the intent action and the required permission,
 * and registers a receiver. migrate broadcasts the store name, the sender's process name and the
 * keys. The receiver skips broadcasts from its own process and hands the rest to the callback.
 * attach must run before migrate, because migrate reads the permission that attach sets.
 */
package com.bilibili.lib.blkv.internal.sp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.pritetor.core.BlkvDelegate
import app.util.getCachedProcessName

/**
 * 默认的多进程通信delegate
 */
class DefaultMultiProcessDelegate : BlkvDelegate {

  var receiver: BLSPReceiver? = null

  //权限
  var permission = ""

  override fun attach(
    ctx: Context,
    receiveCallBack: (Context, String, ArrayList<String>) -> Unit
  ) {
    //注册多进程通信
    permission = buildPermission(ctx)
    val tmpReceiver = BLSPReceiver(receiveCallBack)
    receiver = tmpReceiver

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      // From API 34 the receiver is registered as not exported, so broadcasts from other apps are
      // not delivered to it.
      val exported = Context.RECEIVER_NOT_EXPORTED
      ctx.registerReceiver(tmpReceiver, IntentFilter(permission), permission, null, exported)
    } else {
      ctx.registerReceiver(tmpReceiver, IntentFilter(permission), permission, null)
    }
  }

  override fun open(ctx: Context, name: String) {
  }

  override fun getName(): String {
    return "default"
  }

  override fun migrate(ctx: Context, keys: ArrayList<String>, kvName: String, tag: Boolean) {
    //发送通知
    try {
      ctx.sendBroadcast(
        Intent(permission)
          .putExtra("extra:name", kvName)
          .putExtra("extra:process", getCachedProcessName(ctx))
          .putStringArrayListExtra("extra:keys", keys), permission
      )
    } catch (e: Exception) {
    }
  }

  override fun clear() {

  }

  class BLSPReceiver(val callback: (Context, String, ArrayList<String>) -> Unit) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
      //发送进程不用处理
      if (intent.getStringExtra("extra:process") == getCachedProcessName(
          context
        )) {
        // Comparing process names keeps the sender from handling its own notice.
        return
      }
      val kvName = intent.getStringExtra("extra:name")
      val keys = intent.getStringArrayListExtra("extra:keys")
      if (kvName != null && keys != null) {
        callback(context, kvName, keys)
      }
    }
  }

  fun buildPermission(context: Context): String {
    // For package a.b this yields a.b.permission.BLKV.
    return context.packageName + ".permission.BLKV"
  }
}
