/*
 * Holds one lazily built CallShowDb shared by all callers. getDatabase is synchronized, so
 * concurrent first calls build just one instance; it uses the application context, the name from
 * CallShowDb.companion and the 1-to-2 migration.
 */
package com.albenex.callshow.app.flash.db;

import kotlin.jvm.internal.Intrinsics;
import app.callshow.KotlinMetadata;
import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;


@KotlinMetadata
public final class CallShowDbProvider {
    private static volatile CallShowDb database;

    public static final CallShowDbProvider INSTANCE;

    private static final CallShowDbProvider.Migration1To2 MIGRATION_1_2;

    public static final synchronized CallShowDb getDatabase(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        if (database == null) {
            // Using getApplicationContext keeps the cached database from holding on to whatever
            // shorter-lived context the caller passed in.
            database = Room.databaseBuilder(appContext.getApplicationContext(), CallShowDb.class, CallShowDb.companion.getDatabaseName()).addMigrations(MIGRATION_1_2).build();
        }

        CallShowDb result = database;
        if (result == null) {
            Intrinsics.throwNpe();
        }

        return result;
    }

    private CallShowDbProvider() {
    }

    static {
        INSTANCE = new CallShowDbProvider();
        MIGRATION_1_2 = new  Migration1To2();
    }

    private final static class Migration1To2 extends Migration {
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // DEFAULT 0 lets existing video rows satisfy NOT NULL on the new column. Both
            // statements must leave a schema that passes validateMigration in CallShowDb_Impl, or
            // opening an upgraded database fails.
            database.execSQL("ALTER TABLE 'c_s_v' add column 'lock_type' INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'purchase' ('id' INTEGER PRIMARY KEY NOT NULL UNIQUE, 'paid' INTEGER NOT NULL DEFAULT 0, 'expire_timestamp' INTEGER NOT NULL DEFAULT 0)");
        }

        Migration1To2() {
            super(1, 2);
        }
    }
}
