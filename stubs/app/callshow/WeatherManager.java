// Stand-in for the weather SDK the app bundles (no registry serves it): keeps each city's latest
// weather in the SDK's greenDAO database (DaoMaster, schema 5), the rows of a city replaced as a
// whole.
package app.callshow;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class WeatherManager {

    private static final WeatherManager INSTANCE = new WeatherManager();

    private DaoSession session;

    private WeatherManager() {
    }

    public static WeatherManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the weather under the city's id: the one-per-city rows by that id, the listed ones by
     * their link column.
     */
    public synchronized void saveWeather(Context context, final WeatherBean weather, CityInfo city) {
        final long cityId = city.getCityId();
        if (session == null) {
            session = new DaoMaster(new DaoMaster.OpenHelper(context.getApplicationContext(), "weather.db", null) {
            }.getWritableDb()).newSession();
        }
        session.runInTx(() -> {
            clear(session.getForecastBeanDao(), ForecastBeanDao.Properties.FORECAST_ID, cityId);
            for (ForecastBean day : weather.getForecast()) {
                day.setForecastid(cityId);
            }
            session.getForecastBeanDao().insertInTx(weather.getForecast());

            clear(session.getHour24WthBeanDao(), Hour24WthBeanDao.Properties.HOUR24_WTH_ID, cityId);
            for (Hour24WthBean hour : weather.getHour24()) {
                hour.setHour24wthid(cityId);
            }
            session.getHour24WthBeanDao().insertInTx(weather.getHour24());

            clear(session.getWarningBeanDao(), WarningBeanDao.Properties.WARNING_ID, cityId);
            for (WarningBean warning : weather.getWarnings()) {
                warning.setWarningid(cityId);
            }
            session.getWarningBeanDao().insertInTx(weather.getWarnings());

            clear(session.getLifeIndexBeanDao(), LifeIndexBeanDao.Properties.LIFE_INDEX_ID, cityId);
            for (LifeIndexBean lifeIndex : weather.getLifeIndexes()) {
                lifeIndex.setLifeindexid(cityId);
            }
            session.getLifeIndexBeanDao().insertInTx(weather.getLifeIndexes());

            clear(session.getAlarmBeanDao(), AlarmBeanDao.Properties.ALARM_ID, cityId);
            for (AlarmBean alarm : weather.getAlarms()) {
                alarm.setAlarmid(cityId);
            }
            session.getAlarmBeanDao().insertInTx(weather.getAlarms());

            weather.getAstronomy().setId(cityId);
            session.getAstronomyBeanDao().insertOrReplace(weather.getAstronomy());
            weather.getAtmosphere().setId(cityId);
            session.getAtmosphereBeanDao().insertOrReplace(weather.getAtmosphere());
            weather.getIndex().setId(cityId);
            session.getIndexBeanDao().insertOrReplace(weather.getIndex());
        });
    }

    private static void clear(AbstractDao<?, ?> dao, Property link, long cityId) {
        dao.queryBuilder().where(link.eq(cityId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
