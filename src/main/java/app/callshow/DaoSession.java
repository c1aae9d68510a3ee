/*
 * Builds one working set of DAOs for a database. The constructor copies each DaoConfig from the
 * map DaoMaster built, gives each copy its own identity scope of the requested type, creates the
 * eight DAOs over those copies, and registers each under its entity class. AbstractDaoSession then
 * routes generic entity calls to the DAO registered for the entity's class. The getters return the
 * same DAO objects for the whole session.
 */
package app.callshow;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the master configs; each carries this session's identity scope.
     */
    private final DaoConfig lifeIndexConfig;
    private final DaoConfig alarmConfig;
    private final DaoConfig atmosphereConfig;
    private final DaoConfig astronomyConfig;
    private final DaoConfig forecastConfig;
    private final DaoConfig indexConfig;
    private final DaoConfig hour24Config;
    private final DaoConfig warningConfig;
    private final ForecastBeanDao forecastBeanDao;
    private final IndexBeanDao indexBeanDao;
    private final WarningBeanDao warningBeanDao;
    private final AstronomyBeanDao astronomyBeanDao;
    private final Hour24WthBeanDao hour24WthBeanDao;
    private final LifeIndexBeanDao lifeIndexBeanDao;
    private final AlarmBeanDao alarmBeanDao;
    private final AtmosphereBeanDao atmosphereBeanDao;

    // 对每个表格都构建了Dao
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created next private to this session instead of shared
        // with other sessions from the same DaoMaster; a class missing from the map yields null
        // here and a NullPointerException on clone.
        forecastConfig = daoConfigMap.get(ForecastBeanDao.class).clone();
        // With IdentityScopeType.Session, entities loaded by key are cached, so repeated loads of
        // one row in this session return the same object; with None nothing is cached.
        forecastConfig.initIdentityScope(type);

        indexConfig = daoConfigMap.get(IndexBeanDao.class).clone();
        indexConfig.initIdentityScope(type);

        warningConfig = daoConfigMap.get(WarningBeanDao.class).clone();
        warningConfig.initIdentityScope(type);

        astronomyConfig = daoConfigMap.get(AstronomyBeanDao.class).clone();
        astronomyConfig.initIdentityScope(type);

        hour24Config = daoConfigMap.get(Hour24WthBeanDao.class).clone();
        hour24Config.initIdentityScope(type);

        lifeIndexConfig = daoConfigMap.get(LifeIndexBeanDao.class).clone();
        lifeIndexConfig.initIdentityScope(type);

        alarmConfig = daoConfigMap.get(AlarmBeanDao.class).clone();
        alarmConfig.initIdentityScope(type);

        atmosphereConfig = daoConfigMap.get(AtmosphereBeanDao.class).clone();
        atmosphereConfig.initIdentityScope(type);

        // The configs must be initialized before these constructors run, since each DAO keeps the
        // config it is given; passing this lets each DAO reach its session.
        forecastBeanDao = new ForecastBeanDao(forecastConfig, this);
        indexBeanDao = new IndexBeanDao(indexConfig, this);
        warningBeanDao = new WarningBeanDao(warningConfig, this);
        astronomyBeanDao = new AstronomyBeanDao(astronomyConfig, this);
        hour24WthBeanDao = new Hour24WthBeanDao(hour24Config, this);
        lifeIndexBeanDao = new LifeIndexBeanDao(lifeIndexConfig, this);
        alarmBeanDao = new AlarmBeanDao(alarmConfig, this);
        atmosphereBeanDao = new AtmosphereBeanDao(atmosphereConfig, this);

        // 将Dao注册到Map中去
        // 互为绑定了Bean和Dao
        registerDao(ForecastBean.class, forecastBeanDao);
        // Each registration maps an entity class to its DAO, so a generic call such as insert on
        // an AstronomyBean reaches astronomyBeanDao.
        registerDao(IndexBean.class, indexBeanDao);
        registerDao(WarningBean.class, warningBeanDao);
        registerDao(AstronomyBean.class, astronomyBeanDao);
        registerDao(Hour24WthBean.class, hour24WthBeanDao);
        registerDao(LifeIndexBean.class, lifeIndexBeanDao);
        registerDao(AlarmBean.class, alarmBeanDao);
        registerDao(AtmosphereBean.class, atmosphereBeanDao);
    }

    // それぞれの作成したDao
    public ForecastBeanDao getForecastBeanDao() {
        return forecastBeanDao;
    }

    public IndexBeanDao getIndexBeanDao() {
        return indexBeanDao;
    }

    public WarningBeanDao getWarningBeanDao() {
        return warningBeanDao;
    }

    public AstronomyBeanDao getAstronomyBeanDao() {
        return astronomyBeanDao;
    }

    public Hour24WthBeanDao getHour24WthBeanDao() {
        return hour24WthBeanDao;
    }

    public LifeIndexBeanDao getLifeIndexBeanDao() {
        return lifeIndexBeanDao;
    }

    public AlarmBeanDao getAlarmBeanDao() {
        return alarmBeanDao;
    }

    public AtmosphereBeanDao getAtmosphereBeanDao() {
        return atmosphereBeanDao;
    }
}
