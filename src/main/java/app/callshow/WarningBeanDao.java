/*
 * Maps WarningBean to the DB_WARNING_BEAN table for greenDAO: createTable builds the four columns,
 * the two bindValues methods write an entity into an insert or update statement, and readKey and
 * the readEntity methods rebuild it from a cursor row. The column order is the same everywhere:
 * id, warningid, level, content. So statement index n binds property n-1, and cursor position
 * offset+n reads property n.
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
 * DB_WARNING_BEAN 气象预警数据表
 */
public class WarningBeanDao extends AbstractDao<WarningBean, Long> {

    public static final String TABLENAME = "DB_WARNING_BEAN";

    /**
     * Properties of entity WarningBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property (0 to 3) must match the column order in createTable and the
         * cursor offsets used below.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property WARNING_ID =
                new Property(1, long.class, "warningid", false, "WARNINGID");
        public final static Property LEVEL =
                new Property(2, String.class, "level", false, "LEVEL");
        public final static Property CONTENT =
                new Property(3, String.class, "content", false, "CONTENT");
    }

    public WarningBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建数据表
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_WARNING_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WARNINGID\" INTEGER NOT NULL ," + // 1: warningid
                "\"LEVEL\" TEXT ," + // 2: level
                "\"CONTENT\" TEXT );"); // 3: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WarningBean entity) {
        // The statement is reused and a null field is simply not bound, so clearing first is what
        // makes a null go in as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so the INTEGER PRIMARY KEY column receives a new row id on
            // insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWarningid());

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(3, level);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform statement type; a change to
     * one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WarningBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWarningid());

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(3, level);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same row be read from a wider cursor, such as a joined query whose
        // entity columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WarningBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, because getLong on a NULL gives 0 and
        // would turn a missing id into 0; warningid is NOT NULL, so it is read directly.
        return new WarningBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // warningid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // level
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
    }

    @Override
    public void readEntity(Cursor cursor, WarningBean entity, int offset) {
        // Refills an existing object in place, with the same null handling as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWarningid(cursor.getLong(offset + 1));
        entity.setLevel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(WarningBean entity, long rowId) {
        // Copies the SQLite row id into the entity, so a later update or delete finds the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WarningBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WarningBean entity) {
        // Unlike getKey, this does not accept a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
