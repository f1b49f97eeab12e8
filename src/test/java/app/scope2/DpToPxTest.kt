/*
 * Checks the dp-to-px extensions at xxhdpi, where float forms multiply by the density and Int
 * forms truncate.
 */
package app.scope2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DpToPxTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    fun dpScalesByDensityAndIntFormsTruncate() {
        // xxhdpi is density 3.
        assertEquals(30f, 10f.dpToPx, 0.001f)
        // 1.5 dp times 3 gives 4.5 px, which truncates to 4.
        assertEquals(4, 1.5f.dpToPxInt)
        assertEquals(24f, 8.intDpToPx, 0.001f)
        assertEquals(24, 8.intDpToPxInt)
    }
}
