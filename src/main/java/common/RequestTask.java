/*
 * Fills a BaseInfo with the caller's values plus the package name, device model, SDK level and
 * current time, then signs it. The signature is an HMAC-SHA256, keyed with secretKey, over every
 * one of those values joined in a fixed order. It is stored as lowercase hex in sign.
 */
package common;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the baseInfo of a request: which app, version, language and device asks, signed.
 */
public class RequestTask {

    public static BaseInfo createBaseInfo(Context context, String product, ArrayList<String> services, String deviceId,
                                  byte[] secretKey, String channel, String codeName, String appKey, boolean flag,
                                  String extra, String versionName, String lang, String tagGroupId) {
        BaseInfo info = new BaseInfo();
        info.product = product;
        info.services = services;
        info.packageName = context.getPackageName();
        info.deviceId = deviceId;
        info.model = Build.MODEL;
        info.sdkInt = Build.VERSION.SDK_INT;
        info.channel = channel;
        info.codeName = codeName;
        info.appKey = appKey;
        info.flag = flag;
        info.extra = extra;
        info.versionName = versionName;
        info.lang = lang;
        info.tagGroupId = tagGroupId;
        // The time is read once, then both stored and signed, so the value sent is the one that
        // was signed.
        info.timestamp = System.currentTimeMillis();
        // Values are joined with no separator. The list goes in through ArrayList.toString, e.g.
        // "[a, b]". The boolean becomes "true" or "false", and the ints and the long become
        // decimal digits.
        String signed = product + services + info.packageName + deviceId + info.model + info.sdkInt + channel + codeName
                + appKey + flag + extra + versionName + lang + tagGroupId + info.timestamp;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits, and a negative byte prints as its unsigned value,
            // e.g. -1 gives "ff". The 32-byte MAC therefore always yields 64 characters.
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            info.sign = hex.toString();
        } catch (Exception e) {
            // A missing algorithm or a key the Mac rejects comes out as an unchecked exception, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return info;
    }
}
