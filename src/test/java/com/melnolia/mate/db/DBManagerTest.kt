/*
 * Robolectric tests of DBManager's per-user database. setUp initialises Foundation with the test
 * application before any database is opened, and tearDown closes the database after each test. One
 * test writes through the DAOs, reads the rows back and checks the file's name. The other builds a
 * version-5 file by hand from the exported schema, then opens it through DBManager so that the
 * automatic migration runs over the row it holds.
 */
package com.melnolia.mate.db

import android.database.sqlite.SQLiteDatabase
import chat.message.Message2
import com.melnolia.mate.db.conversation.Conversation
import foundation.Foundation
import foundation.getApplication
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DBManagerTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Config())
    }

    @After
    fun tearDown() {
        DBManager.close()
    }

    @Test
    fun conversationAndMessageWrittenThroughTheDaosReadBack() {
        DBManager.openOrCreateDatabase("1001")
        val db = DBManager.getOrCreateDatabase()
        db.conversationDao().insert(Conversation(targetUserId = "2002", title = "Ann", content = "hi", time = 5))
        val message = Message2(uniqueKey = "k1", serverId = 7, account = "2002", fromUid = "2002", toUid = "1001",
            text = "hi", time = 5, versionCode = 3, os = 0)
        db.messageDao().insertMessages(message)

        assertEquals("hi", db.conversationDao().getByTargetUserId("2002")?.content)
        assertEquals(listOf(message), db.messageDao().findByAccount("2002"))
        // The database file is named after the user id: user 1001 gets FWDB_1001.
        assertTrue(getApplication().getDatabasePath("FWDB_1001").exists())
    }

    @Test
    fun version5DatabaseKeepsItsMessagesThroughTheAutoMigration() {
        // A database as version 5 left it, built from the schema the AutoMigration starts from.
        val schema = JSONObject(File("schemas/com.melnolia.mate.db.AppDatabase/5.json").readText()).getJSONObject("database")
        val file = getApplication().getDatabasePath(DBManager.buildDatabaseName("1002")).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            val entities = schema.getJSONArray("entities")
            for (i in 0 until entities.length()) {
                val entity = entities.getJSONObject(i)
                // The exported createSql uses a ${TABLE_NAME} placeholder that is filled with each
                // table's name.
                old.execSQL(entity.getString("createSql").replace("\${TABLE_NAME}", entity.getString("tableName")))
            }
            val setup = schema.getJSONArray("setupQueries")
            // The setup queries are Room's own bookkeeping statements from the export, so the file
            // matches what Room itself would have written at version 5.
            for (i in 0 until setup.length()) old.execSQL(setup.getString(i))
            // Only version 5's columns are filled; versionCode is not among them.
            old.execSQL("INSERT INTO message (uniqueKey, account, fromUid, toUid, fromNick, toNick, iconUrl, talkTime, roomNumber, " +
                "voiceOrVideoStatus, type, text, time, sendState, readStatus) VALUES ('k5', '2002', '2002', '1002', '', '', '', -1, 0, -1, 0, 'old', 1, 1, 1)")
            // Setting the SQLite user_version to 5 makes Room treat the file as version 5 and
            // migrate it on opening.
            old.version = 5
        }

        DBManager.openOrCreateDatabase("1002")
        val kept = DBManager.getOrCreateDatabase().messageDao().findByAccount("2002").single()

        assertEquals("old", kept.text)
        // versionCode is not in the version 5 insert, so the migrated row has null there.
        assertNull(kept.versionCode)
    }
}
