/*
 * Maps Hour24WthBean objects to DB_HOUR24_WTH_BEAN, a nine-column table whose _id key may be NULL
 * and whose other eight columns are integer NOT NULL. bindValues fills statement slots 1 to 9 from
 * the bean, readEntity rebuilds or refills beans from cursor offsets 0 to 8, and
 * updateKeyAfterInsert records the generated id. queryHour24Wths lists the rows whose HOUR24WTHID
 * equals a given value, using a query built once and copied per thread.
 */
package app.callshow;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DB_HOUR24_WTH_BEAN 逐小时数据表
 */
public class Hour24WthBeanDao extends AbstractDao<Hour24WthBean, Long> {

    public static final String TABLENAME = "DB_HOUR24_WTH_BEAN";

    /**
     * Properties of entity Hour24WthBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column position n is read at offset + n and bound at index n + 1; IS_TIME_OUT, ordinal
         * 8, goes to slot 9.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property HOUR24_WTH_ID =
                new Property(1, long.class, "hour24wthid", false, "HOUR24WTHID");
        public final static Property TEMP =
                new Property(2, int.class, "temp", false, "TEMP");
        public final static Property CODE =
                new Property(3, int.class, "code", false, "CODE");
        public final static Property PREC =
                new Property(4, int.class, "prec", false, "PREC");
        public final static Property WIND_SPEED =
                new Property(5, int.class, "wspd", false, "WSPD");
        public final static Property DIRECTION =
                new Property(6, int.class, "direction", false, "DIRECTION");
        public final static Property HOUR =
                new Property(7, int.class, "hour", false, "HOUR");
        public final static Property IS_TIME_OUT =
                new Property(8, int.class, "isTimeOut", false, "IS_TIME_OUT");
    }

    /**
     * Lazily built by queryHour24Wths under this DAO's lock and kept for all later calls.
     */
    private Query<Hour24WthBean> hour24Query;

    public Hour24WthBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建表格
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every non-key field is a primitive that bindValues always binds, which keeps the NOT
        // NULL columns satisfied.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_HOUR24_WTH_BEAN\" (" +//
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOUR24WTHID\" INTEGER NOT NULL ," + // 1: hour24wthid
                "\"TEMP\" INTEGER NOT NULL ," + // 2: temp
                "\"CODE\" INTEGER NOT NULL ," + // 3: code
                "\"PREC\" INTEGER NOT NULL ," + // 4: prec
                "\"WSPD\" INTEGER NOT NULL ," + // 5: wspd
                "\"DIRECTION\" INTEGER NOT NULL ," + // 6: direction
                "\"HOUR\" INTEGER NOT NULL ," + // 7: hour
                "\"IS_TIME_OUT\" INTEGER NOT NULL );"); // 8: isTimeOut
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hour24WthBean entity) {
        // Only the id slot can be skipped, so clearing is what turns a null id into NULL and lets
        // SQLite assign a new row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The long HOUR24WTHID value and the int fields all go through bindLong in ordinal order.
        stmt.bindLong(2, entity.getHour24wthid());
        stmt.bindLong(3, entity.getTemp());
        stmt.bindLong(4, entity.getCode());
        stmt.bindLong(5, entity.getPrec());
        stmt.bindLong(6, entity.getWspd());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getHour());
        stmt.bindLong(9, entity.getIsTimeOut());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Hour24WthBean entity) {
        // Mirrors the DatabaseStatement overload slot for slot; a change to one needs the same
        // change in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHour24wthid());
        stmt.bindLong(3, entity.getTemp());
        stmt.bindLong(4, entity.getCode());
        stmt.bindLong(5, entity.getPrec());
        stmt.bindLong(6, entity.getWspd());
        stmt.bindLong(7, entity.getDirection());
        stmt.bindLong(8, entity.getHour());
        stmt.bindLong(9, entity.getIsTimeOut());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Hour24WthBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column ordinals; only the id is null-checked because the
        // other columns are NOT NULL.
        Hour24WthBean entity = new Hour24WthBean(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // hour24wthid
                cursor.getInt(offset + 2), // temp
                cursor.getInt(offset + 3), // code
                cursor.getInt(offset + 4), // prec
                cursor.getInt(offset + 5), // wspd
                cursor.getInt(offset + 6), // direction
                cursor.getInt(offset + 7), // hour
                cursor.getInt(offset + 8) // isTimeOut
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Hour24WthBean entity, int offset) {
        // Refreshes an existing bean in place, overwriting all nine fields from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHour24wthid(cursor.getLong(offset + 1));
        entity.setTemp(cursor.getInt(offset + 2));
        entity.setCode(cursor.getInt(offset + 3));
        entity.setPrec(cursor.getInt(offset + 4));
        entity.setWspd(cursor.getInt(offset + 5));
        entity.setDirection(cursor.getInt(offset + 6));
        entity.setHour(cursor.getInt(offset + 7));
        entity.setIsTimeOut(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Hour24WthBean entity, long rowId) {
        // Stores the new row id so hasKey then reports true for this bean.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Hour24WthBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Hour24WthBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** 按 HOUR24WTHID 查询逐小时数据，查询对象只构建一次 */
    public List<Hour24WthBean> queryHour24Wths(long forecastId) {
        // Synchronizing the null check and the build makes concurrent first calls share one built
        // query.
        synchronized (this) {
            if (hour24Query == null) {
                QueryBuilder<Hour24WthBean> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is filled in on each call.
                queryBuilder.where(Properties.HOUR24_WTH_ID.eq(null));
                hour24Query = queryBuilder.build();
            }
        }
        // The per-thread copy lets different threads set parameter 0 without interfering.
        Query<Hour24WthBean> query = hour24Query.forCurrentThread();
        // The forecastId argument is compared against HOUR24WTHID; for example 7 returns every row
        // with HOUR24WTHID 7, or an empty list.
        query.setParameter(0, forecastId);
        return query.list();
    }

}
