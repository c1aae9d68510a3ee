/*
 * Maps AstronomyBean objects to rows of DB_ASTRONOMY_BEAN, a table with a nullable integer _id key
 * and two text columns, SUNRISE and SUNSET. greenDAO's AbstractDao calls bindValues to fill insert
 * and update statements, and readKey and readEntity to turn cursor rows back into beans. It calls
 * updateKeyAfterInsert to copy the generated row id into the bean. Property ordinals 0 to 2 follow
 * the column order of createTable, cursor offsets use the same ordinals, and statement bind
 * indices are one higher.
 */
package app.callshow;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DB_ASTRONOMY_BEAN 天文数据表
 */
public class AstronomyBeanDao extends AbstractDao<AstronomyBean, Long> {

    public static final String TABLENAME = "DB_ASTRONOMY_BEAN";

    /**
     * Properties of entity AstronomyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs a bean field with its column; the first argument is the column
         * position, and true marks _id as the primary key.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property SUNRISE =
                new Property(1, String.class, "sunrise", false, "SUNRISE");
        public final static Property SUNSET =
                new Property(2, String.class, "sunset", false, "SUNSET");
    }

    public AstronomyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建数据表
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL fail;
        // DaoMaster.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_ASTRONOMY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SUNRISE\" TEXT," + // 1: sunrise
                "\"SUNSET\" TEXT);"); // 2: sunset
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AstronomyBean entity) {
        // The statement is reused across entities and null fields below are skipped rather than
        // bound, so without clearing, a null sunrise would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite assigns a new row id to the INTEGER PRIMARY
        // KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sunrise = entity.getSunrise();
        if (sunrise != null) {
            stmt.bindString(2, sunrise);
        }

        String sunset = entity.getSunset();
        if (sunset != null) {
            stmt.bindString(3, sunset);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AstronomyBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String qpf = entity.getSunrise();
        if (qpf != null) {
            stmt.bindString(2, qpf);
        }

        String tmp = entity.getSunset();
        if (tmp != null) {
            stmt.bindString(3, tmp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AstronomyBean readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor; NULL columns come back as
        // null fields.
        AstronomyBean entity = new AstronomyBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sunrise
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // sunset
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AstronomyBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSunrise(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSunset(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AstronomyBean entity, long rowId) {
        // Writing the new row id into the bean lets later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AstronomyBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AstronomyBean entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
