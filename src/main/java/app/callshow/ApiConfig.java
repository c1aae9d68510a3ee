/*
 * Holds a settable server prefix and two endpoint paths that request code joins into full URLs.
 */
package app.callshow;

public class ApiConfig {
    private static String prefix;
    public static String WEATHER_DATA_PATH = "/api/v3/weather/get_data";
    public static String CITY_SEARCH_PATH = "/api/v3/city/search";

    public static String getPrefix() {
        return prefix;
    }

    public static void setPrefix(String prefix) {
        ApiConfig.prefix = prefix;
    }
}
