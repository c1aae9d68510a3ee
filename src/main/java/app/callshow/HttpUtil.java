/*
 * Builds encrypted request URLs and tracks issued OkHttp calls so they can be cancelled together.
 * buildUrl joins city, locale, version, an optional extra parameter and common parameters into one
 * query string. It encrypts and encodes that string and sends it as the single q parameter.
 * addCall records calls, and cancelAll cancels them and forgets them.
 */
package app.callshow;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class HttpUtil {

    /**
     * Shared by both synchronized static methods; entries leave only when cancelAll clears the
     * list.
     */
    private static List<Call> activeCalls = new ArrayList<Call>();


    public synchronized static void addCall(Call call) {
        if (activeCalls == null) {
            return;
        }
        try {
            // A call already tracked is not added again.
            if (!activeCalls.contains(call)) {
                activeCalls.add(call);
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    synchronized public static void cancelAll() {
        if (activeCalls == null || activeCalls.size() == 0) {
            return;
        }

        try {
            for (Call call : activeCalls) {
                if (call != null && !call.isCanceled()) {
                    // 确认当前 call 不为空且还没有被取消
                    call.cancel();
                }
            }
        } catch (Exception e) {
            // 忽略，最终都会清空列表
        } finally {
            // Clearing in finally empties the list even when a cancel throws partway through.
            activeCalls.clear();
        }
    }

    public static String buildUrl(Context context, String url, String key, String value,
                                  CityInfo city, RequestConfig config) {
        StringBuilder q = new StringBuilder();
        StringBuilder builder = new StringBuilder();

        // 获取全局使用的语言，例: zh-CN
        Locale locale = Locale.getDefault();
        // Joins language and country with a hyphen; a locale without a country gives, for example,
        // en- .
        String lang = locale.getLanguage() + "-" + locale.getCountry();

        if (city == null) {
            q.append("cityId=");
        } else {
            // A cityId of 0 sends an empty cityId=, and a latitude or longitude of exactly 0.0 is
            // left out. For example, cityId 0, latitude 31.2 and longitude 121.5 with locale zh_CN
            // yield cityId=&lat=31.2&lon=121.5&lang=zh-CN&v=2 before the extra and common
            // parameters.
            if (city.getCityId() == 0) {
                q.append("cityId=");
            } else {
                q.append("cityId=");
                q.append(city.getCityId());
            }
            if (city.getLatitude() != 0.0) {
                q.append("&lat=");
                q.append(city.getLatitude());
            }
            if (city.getLongitude() != 0.0) {
                q.append("&lon=");
                q.append(city.getLongitude());
            }
        }

        String callBackName = (config != null && config.getCallbackName() != null) ? config.getCallbackName() : "";

        q.append("&lang=");
        q.append(lang);
        q.append("&v=");
        q.append(2);
        // The extra key=value pair is added only when key is non-null; WeatherFetcher passes null
        // for both.
        if (key != null) {
            q.append("&");
            q.append(key);
            q.append("=");
            q.append(value);
        }

        q.append("&").append(CommonParams.getInstance().build(context, callBackName, null));

        // 对查询参数进行加密
        String encodedQuery = encodeQuery(q.toString());


        builder.append(url).append("?");
        builder.append("q=").append(encodedQuery);
        return builder.toString();
    }

    private static String encodeQuery(String query) {
        // The whole query string is encrypted with the provider's key and converted by
        // CryptoUtil.encode. It is then URL-encoded to fit in a query parameter, and null is
        // returned if UTF-8 is unavailable.
        String encodedQuery = CryptoUtil.encode(CryptoUtil.encrypt(query, KeyProvider.getKey()));

        try {
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        return encodedQuery;
    }
}
