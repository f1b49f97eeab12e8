/*
 * A Robolectric test of Logger's day files and feedback zip. Logs live in filesDir/blog as one
 * main file per day number, and getLogFile zips the files of recent days.
 */
package app.logging

import foundation.Foundation
import foundation.getApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @Test
    fun feedbackZipHoldsTheLoggedLinesOfTheAskedDaysOnly() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Config())
        val dir = File(getApplication().filesDir, "blog").apply { mkdirs() }
        // dayOf turns a time into the day number used in file names, so today - 1 names
        // yesterday's file.
        val today = Logger.dayOf(System.currentTimeMillis())
        File(dir, "${today - 1}-main.log").writeText("yesterday line\n")
        File(dir, "${today - 3}-main.log").writeText("three days ago\n")

        Logger.e("LoggerTest", "upload failed", IllegalStateException("boom"))
        // Asking for 2 days takes today's and yesterday's files and leaves out the file from three
        // days ago.
        val zip = Logger.getLogFile(2, null)

        ZipFile(zip).use { file ->
            val texts = file.entries().toList().associate { it.name to file.getInputStream(it).reader().readText() }
            assertEquals(setOf("${today - 1}-main.log", "$today-main.log"), texts.keys)
            val todayText = texts.getValue("$today-main.log")
            // Error lines take the form E/tag: message, and the throwable's text follows them.
            assertTrue(todayText, todayText.contains("E/LoggerTest: upload failed"))
            assertTrue(todayText, todayText.contains("IllegalStateException: boom"))
        }
    }
}
