/*
 * Defines the schema at version 5. createAllTables issues one create statement for each of the
 * eight tables, and OpenHelper runs it when the database file is first created. The constructor
 * registers the same eight DAO classes so AbstractDaoMaster holds a DaoConfig for each in
 * daoConfigMap. newSession hands that map to a DaoSession.
 */
package app.callshow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 数据库版本为 5，负责创建所有数据表并注册各表对应的 Dao
 */
public class DaoMaster extends AbstractDaoMaster {

    public static void createAllTables(Database db, boolean ifNotExists) {
        ForecastBeanDao.createTable(db, ifNotExists);
        IndexBeanDao.createTable(db, ifNotExists);
        WarningBeanDao.createTable(db, ifNotExists);
        AstronomyBeanDao.createTable(db, ifNotExists);
        Hour24WthBeanDao.createTable(db, ifNotExists);
        LifeIndexBeanDao.createTable(db, ifNotExists);
        AlarmBeanDao.createTable(db, ifNotExists);
        AtmosphereBeanDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Version 5 goes to the platform open helper, which runs onCreate for a new file and
            // otherwise compares it with the stored version.
            super(context, name, factory, 5);
        }

        // 首次创建数据库时建表
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            // false is used because onCreate only runs on an empty database, where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(Database db) {
        // DaoSession looks up each class registered below in daoConfigMap, so a DAO left
        // unregistered here makes that lookup return null.
        super(db, 5);
        // 注册所有的 Dao
        registerDaoClass(ForecastBeanDao.class);
        registerDaoClass(IndexBeanDao.class);
        registerDaoClass(WarningBeanDao.class);
        registerDaoClass(AstronomyBeanDao.class);
        registerDaoClass(Hour24WthBeanDao.class);
        registerDaoClass(LifeIndexBeanDao.class);
        registerDaoClass(AlarmBeanDao.class);
        registerDaoClass(AtmosphereBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
