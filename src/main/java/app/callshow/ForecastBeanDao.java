/*
 * Maps ForecastBean objects to DB_FORECAST_BEAN, an eleven-column table. It has a nullable integer
 * _id key, two nullable text columns DAY and DATE, and eight integer NOT NULL columns. The two
 * bindValues overloads write the same slots in the same order, the two readEntity methods read
 * them back by cursor offset, and updateKeyAfterInsert stores the generated id. queryForecasts
 * returns all rows whose FORECASTID equals a given value, building its query once and reusing it.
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
 * DB_FORECAST_BEAN 7天预报数据表
 */
public class ForecastBeanDao extends AbstractDao<ForecastBean, Long> {

    public static final String TABLENAME = "DB_FORECAST_BEAN";

    /**
     * Properties of entity ForecastBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is both the cursor offset added in readEntity and bind index n plus one; for
         * example NIGHT_CODE, ordinal 10, is bound at 11 and read from offset + 10.
         */
        public final static Property ID =
                new Property(0, Long.class, "id", true, "_id");
        /**
         * FORECAST_ID is the column queryForecasts filters on; several rows may share one value.
         */
        public final static Property FORECAST_ID =
                new Property(1, long.class, "forecastid", false, "FORECASTID");
        public final static Property MAX =
                new Property(2, int.class, "max", false, "MAX");
        public final static Property MIN =
                new Property(3, int.class, "min", false, "MIN");
        public final static Property DAY =
                new Property(4, String.class, "day", false, "DAY");
        public final static Property DATE =
                new Property(5, String.class, "date", false, "DATE");
        public final static Property CODE =
                new Property(6, int.class, "code", false, "CODE");
        public final static Property WIND_SPEED =
                new Property(7, int.class, "wspd", false, "WSPD");
        public final static Property DIRECTION =
                new Property(8, int.class, "direction", false, "DIRECTION");
        public final static Property DAY_CODE =
                new Property(9, int.class, "daycode", false, "DAYCODE");
        public final static Property NIGHT_CODE =
                new Property(10, int.class, "nightcode", false, "NIGHTCODE");
    }

    /**
     * Built on first use by queryForecasts and reused afterwards; guarded by this DAO's monitor.
     */
    private Query<ForecastBean> forecastQuery;

    public ForecastBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // 创建表格
    public static void createTable(Database db, boolean ifNotExists) {
        // 拼接SQL语句
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive bean fields get NOT NULL columns because bindValues always binds them; only
        // _id, DAY and DATE may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FORECAST_BEAN\" (" +//
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORECASTID\" INTEGER NOT NULL ," + // 1: forecastid
                "\"MAX\" INTEGER NOT NULL ," + // 2: max
                "\"MIN\" INTEGER NOT NULL ," + // 3: min
                "\"DAY\" TEXT," + // 4: day
                "\"DATE\" TEXT," + // 5: date
                "\"CODE\" INTEGER NOT NULL ," + // 6: code
                "\"WSPD\" INTEGER NOT NULL ," + // 7: wspd
                "\"DIRECTION\" INTEGER NOT NULL ," + // 8: direction
                "\"DAYCODE\" INTEGER NOT NULL ," + // 9: daycode
                "\"NIGHTCODE\" INTEGER NOT NULL );"); // 10: nightcode
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ForecastBean entity) {
        // Clearing is needed because id, day and date are skipped when null, and a reused
        // statement would otherwise carry the previous entity's values in those slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both long and int fields are bound with bindLong, so int values are widened to long
        // unchanged.
        stmt.bindLong(2, entity.getForecastid());
        stmt.bindLong(3, entity.getMax());
        stmt.bindLong(4, entity.getMin());

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(5, day);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getCode());
        stmt.bindLong(8, entity.getWspd());
        stmt.bindLong(9, entity.getDirection());
        stmt.bindLong(10, entity.getDaycode());
        stmt.bindLong(11, entity.getNightcode());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ForecastBean entity) {
        // Same slot layout as the SQLiteStatement overload; a column change needs the same edit in
        // both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getForecastid());
        stmt.bindLong(3, entity.getMax());
        stmt.bindLong(4, entity.getMin());

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(5, day);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getCode());
        stmt.bindLong(8, entity.getWspd());
        stmt.bindLong(9, entity.getDirection());
        stmt.bindLong(10, entity.getDaycode());
        stmt.bindLong(11, entity.getNightcode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ForecastBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the ForecastBean constructor order, which must match the column
        // ordinals; offset is 0 for a plain query and larger when this entity's columns follow
        // others in the row.
        ForecastBean entity = new ForecastBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // forecastid
                cursor.getInt(offset + 2), // max
                cursor.getInt(offset + 3), // min
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // day
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
                cursor.getInt(offset + 6), // code
                cursor.getInt(offset + 7), // wspd
                cursor.getInt(offset + 8), // direction
                cursor.getInt(offset + 9), // daycode
                cursor.getInt(offset + 10) // nightcode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ForecastBean entity, int offset) {
        // Overwrites every field of an existing bean, so a NULL day or date becomes null rather
        // than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForecastid(cursor.getLong(offset + 1));
        entity.setMax(cursor.getInt(offset + 2));
        entity.setMin(cursor.getInt(offset + 3));
        entity.setDay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode(cursor.getInt(offset + 6));
        entity.setWspd(cursor.getInt(offset + 7));
        entity.setDirection(cursor.getInt(offset + 8));
        entity.setDaycode(cursor.getInt(offset + 9));
        entity.setNightcode(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ForecastBean entity, long rowId) {
        // The generated row id goes into the bean so hasKey is true and later updates address this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ForecastBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ForecastBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** 按 FORECASTID 查询预报数据，查询对象只构建一次 */
    public List<ForecastBean> queryForecasts(long forecastId) {
        // The check and build happen under the lock so two threads calling at once build only one
        // query, and later callers see the assigned field after the block.
        synchronized (this) {
            if (forecastQuery == null) {
                QueryBuilder<ForecastBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; its value is set on each call below.
                queryBuilder.where(Properties.FORECAST_ID.eq(null));
                forecastQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by the calling thread, so setting the parameter
        // here cannot change another thread's query.
        Query<ForecastBean> query = forecastQuery.forCurrentThread();
        // For example queryForecasts(42) sets parameter 0 to 42, and list returns every row with
        // FORECASTID 42, or an empty list if there is none.
        query.setParameter(0, forecastId);
        return query.list();
    }

}
