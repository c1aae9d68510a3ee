/*
 * Maps AtmosphereBean objects to DB_ATMOSPHERE_BEAN rows: a nullable integer _id key plus HUMIDITY
 * and VISIBILITY stored as REAL NOT NULL. AbstractDao uses bindValues for writes, readKey and
 * readEntity for reads, and updateKeyAfterInsert to store the generated id back in the bean. The
 * two measurements are primitive floats, so both bindValues overloads always bind them and every
 * row written through this class satisfies the NOT NULL constraints.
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
 * DB_ATMOSPHERE_BEAN 大气数据表
 */
public class AtmosphereBeanDao extends AbstractDao<AtmosphereBean, Long> {

    public static final String TABLENAME = "DB_ATMOSPHERE_BEAN";

    /**
     * Properties of entity AtmosphereBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the column positions used as cursor offsets; bind indices are each ordinal
         * plus one.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property HUMIDITY =
                new Property(1, float.class, "humidity", false, "HUMIDITY");
        public final static Property VISIBILITY =
                new Property(2, float.class, "visibility", false, "VISIBILITY");
    }

    public AtmosphereBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    // 创建表
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise a second create of this
        // table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_ATMOSPHERE_BEAN\" (" +//
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HUMIDITY\" REAL NOT NULL ," + // 1: humidity
                "\"VISIBILITY\" REAL NOT NULL );"); // 2: visibility
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AtmosphereBean entity) {
        // Clearing matters for the id slot, which is left unbound when the id is null so SQLite
        // picks a new row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The float is widened to double for the REAL column; for example 0.1f is stored as
        // 0.10000000149011612, and getFloat in readEntity narrows it back to 0.1f.
        stmt.bindDouble(2, entity.getHumidity());
        stmt.bindDouble(3, entity.getVisibility());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AtmosphereBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getHumidity());
        stmt.bindDouble(3, entity.getVisibility());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AtmosphereBean readEntity(Cursor cursor, int offset) {
        AtmosphereBean entity = new AtmosphereBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getFloat(offset + 1), // humidity
                cursor.getFloat(offset + 2) // visibility
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AtmosphereBean entity, int offset) {
        // Refills an existing bean in place from the same column positions as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHumidity(cursor.getFloat(offset + 1));
        entity.setVisibility(cursor.getFloat(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AtmosphereBean entity, long rowId) {
        // Copies the row id SQLite generated into the bean, so hasKey now reports true for it.
        entity.setId(rowId);
        return rowId;
    }
    @Override
    public Long getKey(AtmosphereBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AtmosphereBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
