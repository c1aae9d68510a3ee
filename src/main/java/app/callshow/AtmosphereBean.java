package app.callshow;

/**
 * 湿度与能见度；id 为城市的 id。
 */
public class AtmosphereBean {
    private Long id;
    private float humidity;
    private float visibility;

    public AtmosphereBean() {
    }

    public AtmosphereBean(Long id, float humidity, float visibility) {
        this.id = id;
        this.humidity = humidity;
        this.visibility = visibility;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getVisibility() {
        return visibility;
    }

    public void setVisibility(float visibility) {
        this.visibility = visibility;
    }
}
