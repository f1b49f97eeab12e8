/*
 * Keeps at most one open Room database, tied to the current user id, and sends background work to
 * a lazily created task executor. openOrCreateDatabase closes any previous database, builds a new
 * one whose file name comes from the uid, then passes the uid to the executor. getOrCreateDatabase
 * reopens for currentUid on demand. close clears currentUid at once but closes the database only
 * inside the callback given to the executor's stopExecutor. Every state change runs while
 * synchronized on this object.
 */
package com.melnolia.mate.db

import androidx.room.Room
import androidx.room.RoomDatabase
import foundation.getApplication
import app.logging.Logger
import app.db.DbExecutorImpl
import app.db.DbTaskExecutor
import storage.toDatabaseSuffix
import java.util.concurrent.Executors

/**
 * Holds one Room database per user id; database work runs on a shared task executor.
 */
object DBManager {

    const val DB_PREFIX = "FWDB_"

    private val serviceLazy = lazy { DbExecutorImpl() }

    private val queryCallbackExecutor by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Stays null until openOrCreateDatabase builds it, and becomes null again once close's
     * callback runs.
     */
    private var database: AppDatabase? = null

    /**
     * An empty value means no user is open; close returns early and openOrCreateDatabase refuses
     * to run on it.
     */
    var currentUid: String = ""

    const val TAG = "DBManager"


    init {
        Logger.debug(TAG, "init")
    }

    fun close() {
        synchronized(this) {
            if (currentUid.isEmpty()) {
                Logger.info(TAG, "not need to close again.")
                return
            }
            Logger.info(TAG, "close db for $currentUid")
            currentUid = ""
            getService().stopExecutor {
                database?.close()
                database = null
                Logger.info(TAG, "db have bean closed")
            }
        }
    }

    /**
     * When currentUid is empty, openOrCreateDatabase returns without building anything, so the
     * non-null assertion below throws; a user must be opened first.
     */
    fun getOrCreateDatabase(): AppDatabase = synchronized(this) {
        if (database == null) {
            openOrCreateDatabase(currentUid)
        }
        return database!!
    }

    fun openOrCreateDatabase(uid: String): Unit = synchronized(this) {
        if (uid.isEmpty()) {
            Logger.warn(TAG, "openOrCreateDatabase cancel: uid is empty")
            return
        }
        // Reopening the same uid while a database exists does nothing; a different uid falls
        // through and replaces the open database.
        if (uid == currentUid && database != null) {
            Logger.warn(TAG, "openOrCreateDatabase cancel: uid=$uid, database=$database")
            return
        }
        Logger.info(TAG, "openOrCreateDatabase start: uid=$uid")
        // The previous user's database is closed before currentUid changes, so only one stays
        // open.
        database?.close()
        currentUid = uid
        val name = buildDatabaseName(uid)
        // WAL journaling lets reads run alongside a writer. Destructive fallback drops the data
        // when no migration path exists. Each SQL statement is logged on the single-thread
        // callback executor.
        val builder = Room.databaseBuilder(getApplication(), AppDatabase::class.java, name)
            .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .setQueryCallback(
                {sqlQuery, bindArgs ->
                    Logger.debug(TAG, "execute sql: $sqlQuery, args: $bindArgs")
                }, queryCallbackExecutor)
        database = builder.build()
        // The executor gets the new uid only after the database has been built.
        startDatabase(uid)
    }

    fun startDatabase(uid: String) = synchronized(this) {
        Logger.info(TAG, "start db $uid")
        getService().setUid(uid)
    }

    // The database file name is derived from the user id.
    fun buildDatabaseName(uid: String) = "$DB_PREFIX${uid.toDatabaseSuffix()}"

    fun getService(): DbTaskExecutor = serviceLazy.value

    fun submit(runnable: () -> Unit) = getService().postSafely(runnable)

    /**
     * Unlike submit, which relies on postSafely, this wrapper catches and logs any Exception
     * itself, so a failing task does not propagate.
     */
    fun submitSafe(runnable: () -> Unit) =  getService().postTask {
            try {
                runnable.invoke()
            } catch (e: Exception) {
                Logger.error(TAG, "db error failed to execute db write task", e)
            }
        }
}
