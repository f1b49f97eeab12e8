/*
 * Back-press callback that starts enabled and takes the back key without doing anything with it.
 */
package com.melnolia.mate.client.call

import androidx.activity.OnBackPressedCallback

internal class CallClientBackPressedCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // 拦截返回键
    }
}
