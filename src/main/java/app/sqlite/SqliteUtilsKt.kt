/*
 * Database helpers with no working bodies: execSql always throws UnsupportedOperationException,
 * and isAvailable always returns false, whatever database it is given.
 */
package app.sqlite

import android.annotation.SuppressLint

import androidx.sqlite.db.SupportSQLiteDatabase

fun execSql(db: SupportSQLiteDatabase, sql: String, @SuppressLint("ArrayReturn") bindArgs: Array<Any>?) {
    throw UnsupportedOperationException()
}

fun isAvailable(db: SupportSQLiteDatabase): Boolean {
    return false
}
