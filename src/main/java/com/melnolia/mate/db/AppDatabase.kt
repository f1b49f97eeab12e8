/*
 * Declares the Room schema at version 6 over three entity tables and exposes three DAO accessors,
 * which Room implements in generated code.
 */
package com.melnolia.mate.db

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import com.melnolia.mate.db.conversation.Conversation
import chat.message.MessageDao
import chat.message.Message2
import app.db.FollowCountDao
import app.db2.ConversationDao

/**
 * Only the 5-to-6 step is migrated automatically; DBManager's destructive fallback covers any
 * other version gap.
 */
@Database(version = 6,
    entities = [Conversation::class, Message2::class, FollowCount::class],
    autoMigrations = [
        AutoMigration(from = 5, to = 6)
    ])
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun conversationDao(): ConversationDao
    abstract fun followCountDao(): FollowCountDao
}
