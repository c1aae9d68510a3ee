// Stand-in for the weather SDK the app bundles (no registry serves it): the city a request is for,
// by id, with its position when known (0 = unknown).
package app.callshow;

public class CityInfo {

    private final long cityId;
    private final double latitude;
    private final double longitude;

    public CityInfo(long cityId, double latitude, double longitude) {
        this.cityId = cityId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getCityId() {
        return cityId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
