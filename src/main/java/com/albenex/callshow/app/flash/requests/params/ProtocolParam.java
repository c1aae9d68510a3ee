/*
 * Wraps a payload of any type together with a BaseInfo header, serialized under the JSON keys
 * protocol and baseInfo. The header is built once in the constructor from the device id, a signing
 * key derived from the app secret, the channel, the app id, a fixed version name and the default
 * locale's language, plus the given tag group id.
 */
package com.albenex.callshow.app.flash.requests.params;

import app.callshow.AppContextHolder;
import common.BaseInfo;
import common.DeviceInfo;
import common.JsonField;
import common.RequestTask;
import common.SignUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @desc 协议参数
 */
public class ProtocolParam<T> {
    @JsonField(name = "protocol")
    private T protocol;
    @JsonField(name = "baseInfo")
    private BaseInfo baseInfo;

    public ProtocolParam(T protocol, String groupId) {
        // Chaining builds baseInfo first, with groupId filling the tagGroupId slot; the payload is
        // assigned afterwards.
        this(groupId);
        this.protocol = protocol;
    }

    public ProtocolParam(String tagGroupId) {
        // Handed over empty; nothing is added to it here.
        ArrayList<String> serviceList = new ArrayList<>();
        String deviceId = DeviceInfo.getDeviceId();
        byte[] secretKey = SignUtils.signingKey(AppContextHolder.getSecretKey());
        String channel = AppContextHolder.getChannel();
        // codeName and appkey both take the same app id value.
        String codeName = AppContextHolder.getAppId();
        String appkey = AppContextHolder.getAppId();
        String appVersionName = "1.0.7";
        String i18N = Locale.getDefault().getLanguage();
        baseInfo = RequestTask.createBaseInfo(AppContextHolder.getContext(), "CALL_FLASH", serviceList, deviceId, secretKey, channel,
                codeName, appkey, false, "", appVersionName, i18N, tagGroupId);
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public T getProtocol() {
        return protocol;
    }

    public void setProtocol(T protocol) {
        this.protocol = protocol;
    }

}
