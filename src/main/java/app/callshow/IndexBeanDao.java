/*
 * Maps IndexBean to a three-column SQLite table through greenDAO. bindValues fills the insert and
 * update statements in column order. readKey and readEntity read the same columns back from a
 * cursor starting at a given offset. After an insert, updateKeyAfterInsert copies SQLite's row id
 * into the entity, so it has a key from then on.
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
 * DB_INDEX_BEAN 空气质量数据表
 */
public class IndexBeanDao extends AbstractDao<IndexBean, Long> {

    public static final String TABLENAME = "DB_INDEX_BEAN";

    /**
     * Properties of entity IndexBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal matches its column's position, and the bind indexes and cursor
         * offsets below depend on that order.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property AQI =
                new Property(1, int.class, "aqi", false, "AQI");
        public final static Property PM25 =
                new Property(2, int.class, "pm25", false, "PM25");
    }

    public IndexBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建数据表
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on an existing database does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_INDEX_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AQI\" INTEGER NOT NULL ," + // 1: aqi
                "\"PM25\" INTEGER NOT NULL );"); // 2: pm25
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IndexBean entity) {
        // Clears first so a reused statement cannot keep the id of a previous entity. When id is
        // null, slot 1 stays unbound, which SQLite treats as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAqi());
        stmt.bindLong(3, entity.getPm25());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IndexBean entity) {
        // Same binding as the DatabaseStatement version, but for a raw SQLiteStatement; the two
        // must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAqi());
        stmt.bindLong(3, entity.getPm25());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, so a cursor that begins
        // with other columns still reads the right ones.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IndexBean readEntity(Cursor cursor, int offset) {
        // aqi and pm25 are NOT NULL columns, so they are read directly, and only the id is checked
        // for null.
        return new IndexBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // aqi
                cursor.getInt(offset + 2) // pm25
        );
    }

    @Override
    public void readEntity(Cursor cursor, IndexBean entity, int offset) {
        // Overwrites an existing entity in place, instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAqi(cursor.getInt(offset + 1));
        entity.setPm25(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(IndexBean entity, long rowId) {
        // Writes the row id from the insert into the entity, so later updates and deletes can find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IndexBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IndexBean entity) {
        // True once an id has been set, either by hand or by an insert through
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities may be changed in place, which both the in-place readEntity and
        // updateKeyAfterInsert do.
        return true;
    }
}
