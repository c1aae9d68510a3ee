/*
 * Plain holder of request fields, all public and mutable, with no logic. Because sign covers the
 * other fields, any change made after signing leaves it stale.
 */
package common;

import java.util.ArrayList;

/**
 * The app and device part of every request body ("baseInfo"), built by RequestTask.
 */
public class BaseInfo {

    public String product;
    public ArrayList<String> services;
    public String packageName;
    public String deviceId;
    public String model;
    public int sdkInt;
    public String channel;
    public String codeName;
    public String appKey;
    public boolean flag;
    public String extra;
    public String versionName;
    public String lang;
    public String tagGroupId;
    public long timestamp;
    /** Hex HMAC-SHA256 of the fields above, keyed with SignUtils.signingKey of the app's secret. */
    public String sign;

}
