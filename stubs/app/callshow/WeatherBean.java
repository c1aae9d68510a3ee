// Stand-in for the weather SDK the app bundles (no registry serves it): one city's weather as the
// server sends it, with the parts the weather database keeps.
package app.callshow;

import java.util.List;

public class WeatherBean {

    private String city;
    private List<ForecastBean> forecast;
    private List<Hour24WthBean> hour24;
    private AstronomyBean astronomy;
    private AtmosphereBean atmosphere;
    private IndexBean index;
    private List<WarningBean> warnings;
    private List<LifeIndexBean> lifeIndexes;
    private List<AlarmBean> alarms;

    public String getCity() {
        return city;
    }

    public List<ForecastBean> getForecast() {
        return forecast;
    }

    public List<Hour24WthBean> getHour24() {
        return hour24;
    }

    public AstronomyBean getAstronomy() {
        return astronomy;
    }

    public AtmosphereBean getAtmosphere() {
        return atmosphere;
    }

    public IndexBean getIndex() {
        return index;
    }

    public List<WarningBean> getWarnings() {
        return warnings;
    }

    public List<LifeIndexBean> getLifeIndexes() {
        return lifeIndexes;
    }

    public List<AlarmBean> getAlarms() {
        return alarms;
    }
}
