/*
 * Robolectric tests of openNamed, which gives SharedPreferences-style access backed by a
 * KeyValueStore file, name.blkv, in the app's blkv directory. Values are written through editors
 * and then read back through the same preferences or through a second store opened on the same
 * file.
 */
package app.pritetor

import android.content.Context
import app.pritetor.core.openNamed
import app.pritetor.store.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NamedPreferencesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun valuesWrittenThroughOpenNamedReadBackFromTheFileAfterReopen() {
        val prefs = context.openNamed("foundation", true, 8192)
        // 1 shl 40 needs more than 32 bits, so reading it back shows the value keeps all its bits.
        prefs.edit().putString("token", "abc").putInt("count", 3).putLong("big", 1L shl 40).commit()
        // Enough values to grow the file past its first page.
        val edit = prefs.edit()
        repeat(300) { edit.putString("key$it", "value $it") }
        // count is removed in a later commit than its put, so it is absent on reopen.
        edit.remove("count").commit()

        val file = File(context.getDir("blkv", Context.MODE_PRIVATE), "foundation.blkv")
        // A separate store opened on the same file, so the values below are read from the file.
        val reopened = KeyValueStore(file, false, 4096)
        assertEquals("abc", reopened.getString("token", ""))
        assertEquals(1L shl 40, reopened.getLong("big", 0))
        assertEquals("value 299", reopened.getString("key299", ""))
        // A removed key gives back the default.
        assertEquals(-1, reopened.getInt("count", -1))
        reopened.close()
    }

    @Test
    fun aStringSetReadsBackAsASet() {
        val prefs = context.openNamed("sets", false, 4096)
        prefs.edit().putStringSet("tags", setOf("a", "b")).commit()
        assertEquals(setOf("a", "b"), prefs.getStringSet("tags", null))
    }

    @Test
    fun anEditorReusedAfterApplyDoesNotClearAgain() {
        val prefs = context.openNamed("reuse", false, 4096)
        val edit = prefs.edit()
        // The clear is part of this applied edit, and the editor is used again below.
        edit.clear().putString("a", "1").apply()
        prefs.edit().putString("b", "2").commit()
        // Committing the reused editor does not clear again, so b, written in between, survives.
        edit.putString("c", "3").commit()
        assertEquals("2", prefs.getString("b", null))
    }
}
