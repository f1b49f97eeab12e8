/*
 * Failure callback for loading author details: it only logs the code and message, and the user
 * sees nothing.
 */
package com.melnolia.mate.home.ui.album

import app.logging.Logger

internal object UserDetailErrorCallback : Function2<Int, String, Unit> {
    private const val TAG = "tag"

    override fun invoke(code: Int, message: String) {
        Logger.log(TAG, "getUserDetail fail: code=$code, message=$message")
    }
}
