/*
 * Callback that clears stored user info; App passes it to TestConfig.
 */
package com.melnolia.mate

import app.account.UserManager

internal object ClearUserInfoAction : () -> Unit {
    override fun invoke() {
        UserManager.clearUserInfo()
    }
}
