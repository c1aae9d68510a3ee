package app.callshow;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DB_ALARM_BEAN 短时提醒数据表
 */
public class AlarmBeanDao extends AbstractDao<AlarmBean, Long> {

    public static final String TABLENAME = "DB_ALARM_BEAN";

    /**
     * Properties of entity AlarmBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property ALARM_ID =
                new Property(1, long.class, "alarmid", false, "ALARMID");
        public final static Property CONTENT =
                new Property(2, String.class, "content", false, "CONTENT");
    }

    public AlarmBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建数据表
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_ALARM_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALARMID\" INTEGER NOT NULL ," + // 1: alarmid
                "\"CONTENT\" TEXT );"); // 2: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlarmid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlarmid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmBean readEntity(Cursor cursor, int offset) {
        return new AlarmBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // alarmid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
    }

    @Override
    public void readEntity(Cursor cursor, AlarmBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarmid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
