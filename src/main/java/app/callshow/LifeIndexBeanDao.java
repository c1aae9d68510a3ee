/*
 * Maps LifeIndexBean to the DB_LIFE_INDEX_BEAN table for greenDAO. The column order is shared by
 * every method: Properties ordinals, the CREATE TABLE columns, bind positions 1 to 4 and cursor
 * offsets 0 to 3 must all agree. Adding or reordering a column therefore means changing each of
 * them together. The _id column is the key: inserts write it back into the entity, and getKey and
 * hasKey read it from there.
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
 * DB_LIFE_INDEX_BEAN 生活指数数据表
 */
public class LifeIndexBeanDao extends AbstractDao<LifeIndexBean, Long> {

    public static final String TABLENAME = "DB_LIFE_INDEX_BEAN";

    /**
     * Properties of entity LifeIndexBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name, in that order.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property LIFE_INDEX_ID =
                new Property(1, long.class, "lifeindexid", false, "LIFEINDEXID");
        public final static Property NAME =
                new Property(2, String.class, "name", false, "NAME");
        public final static Property LEVEL =
                new Property(3, String.class, "level", false, "LEVEL");
    }

    public LifeIndexBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建数据表
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_LIFE_INDEX_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LIFEINDEXID\" INTEGER NOT NULL ," + // 1: lifeindexid
                "\"NAME\" TEXT ," + // 2: name
                "\"LEVEL\" TEXT );"); // 3: level
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LifeIndexBean entity) {
        // Bindings are cleared first because the statement is reused. Otherwise a null field,
        // which is left unbound and so written as NULL, would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLifeindexid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(4, level);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LifeIndexBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLifeindexid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(4, level);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row; the id is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LifeIndexBean readEntity(Cursor cursor, int offset) {
        // lifeindexid is read without a null check because its column is NOT NULL. The other three
        // columns map SQL NULL to a Java null.
        return new LifeIndexBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // lifeindexid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // level
        );
    }

    @Override
    public void readEntity(Cursor cursor, LifeIndexBean entity, int offset) {
        // Fills an existing entity in place, with the same column offsets as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLifeindexid(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(LifeIndexBean entity, long rowId) {
        // The row id SQLite assigned is copied into the entity, so after an insert its id equals
        // the _id column.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LifeIndexBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LifeIndexBean entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO update stored entities.
        return true;
    }
}
