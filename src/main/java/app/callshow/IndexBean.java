/*
 * Air quality values stored as a greenDAO entity, with the row mapping in IndexBeanDao.
 */
package app.callshow;

/**
 * 空气质量指数；id 为城市的 id。
 */
public class IndexBean {
    /**
     * Null until the row is inserted; IndexBeanDao then writes the assigned row id back.
     */
    private Long id;
    private int aqi;
    private int pm25;

    public IndexBean() {
    }

    public IndexBean(Long id, int aqi, int pm25) {
        this.id = id;
        this.aqi = aqi;
        this.pm25 = pm25;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }
}
