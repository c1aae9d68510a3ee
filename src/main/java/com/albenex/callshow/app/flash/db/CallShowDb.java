/*
 * Declares the Room database type that exposes one CallShowDao and holds the database file name,
 * reachable both statically and through the companion instance that CallShowDbProvider uses.
 */
package com.albenex.callshow.app.flash.db;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.callshow.KotlinMetadata;
import androidx.room.RoomDatabase;


@KotlinMetadata
public abstract class CallShowDb extends RoomDatabase {

    public abstract CallShowDao getDao();

    /**
     * The static initializer at the end assigns this same value again.
     */
    private static String databaseName = "call_show.db";

    public static final String getDatabaseName() {
        return CallShowDb.databaseName;
    }

    public static final CallShowDb.Companion companion = new Companion(null);

    @KotlinMetadata
    public static final class Companion {
        private Companion() {
        }

        public final String getDatabaseName() {
            return CallShowDb.getDatabaseName();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    static {
        CallShowDb.databaseName = "call_show.db";
    }
}
