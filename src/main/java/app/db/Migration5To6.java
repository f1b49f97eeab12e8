/*
 * Moves the schema from version 5 to 6 by adding two nullable integer columns, versionCode and os,
 * to the message table; existing rows get NULL in both.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration5To6 extends Migration {


    public Migration5To6() {
        super(5, 6);
    }

    @Override
    public void migrate(@NonNull final SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `message` ADD COLUMN `versionCode` INTEGER DEFAULT NULL");
        database.execSQL("ALTER TABLE `message` ADD COLUMN `os` INTEGER DEFAULT NULL");
    }

}
