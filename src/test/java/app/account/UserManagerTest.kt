/*
 * A Robolectric test of UserManager's cached login. A user saved with saveUserInfo comes back
 * through loadCachedUser after memory is cleared, login type included. Logout notifies listeners
 * and leaves nothing to reload.
 */
package app.account

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.user.LoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    @Test
    fun signedInUserSurvivesRestartUntilLogout() {
        val heard = mutableListOf<Boolean>()
        // Collects the loggedIn flag of each change, and expects exactly one true and then one
        // false over login and logout.
        UserManager.addUserInfoChangeListener { _, loggedIn -> heard += loggedIn }

        UserManager.loginType = LoginType.Google
        UserManager.userInfo = UserInfo(userId = "u1", nickName = "Ann", tokenName = "token", tokenValue = "t-1")
        UserManager.saveUserInfo()

        // A restart: memory is gone, the cache in the app's preferences is read back.
        UserManager.userInfo = null
        // Set to a different type, so the assertion below shows the type comes from the cache.
        UserManager.loginType = LoginType.Phone
        UserManager.loadCachedUser()
        assertTrue(UserManager.isLoggedIn)
        assertEquals("Ann", UserManager.instance.userInfo?.nickName)
        assertEquals("t-1", UserManager.getToken())
        assertEquals(LoginType.Google, UserManager.loginType)

        UserManager.logout("bye")
        assertEquals(listOf(true, false), heard)
        // After logout, reloading finds no cached user.
        UserManager.loadCachedUser()
        assertFalse(UserManager.isLoggedIn)
        assertNull(UserManager.userInfo)
    }
}
