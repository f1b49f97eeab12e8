/*
 * Shows that both suffix parsers append 001: 5 gives 5001, and 3000000 gives 3000000001 wrapped to
 * Int.
 */
package app.parse

import app.util2.parseSuffixed
import org.junit.Assert.assertEquals
import org.junit.Test

class NumberSuffixTest {

    @Test
    fun anIdWhoseSuffixedFormPassesIntMaxGivesThatUidsIntForm() {
        assertEquals(5001, 5.parseWithSuffix())
        assertEquals(3000000001L.toInt(), 3000000.parseWithSuffix())
        assertEquals(3000000001L.toInt(), 3000000.parseSuffixed())
    }
}
