/*
 * Holds device and app fields as strings and renders them as JSON in toString. toString serializes
 * the whole object with Gson, so each non-null instance field appears under its Java field name.
 * Static fields such as serialVersionUID are left out, because Gson skips static fields by
 * default.
 */
package io.evvotec.game.eth.btc.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 2203661317479172522L;

    private String os;
    private String model;
    private String language;
    private String wifi;
    private String imei;
    private String appVersion;
    private String appPac;
    /**
     * The field name starts with a capital C, and Gson uses field names as JSON keys, so this
     * value is written under the key "CcApiClient".
     */
    private String CcApiClient;

    private Gson getGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public String getAppPac() {
        return appPac;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCcApiClient() {
        return CcApiClient;
    }

    public String getImei() {
        return imei;
    }

    public String getLanguage() {
        return language;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getWifi() {
        return wifi;
    }

    public void setAppPac(String appPac) {
        this.appPac = appPac;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCcApiClient(String ccApiClient) {
        CcApiClient = ccApiClient;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    @Override
    public String toString() {
        // Null fields are left out, because the builder does not enable serializeNulls. For
        // example, an instance with only os set to "android" prints {"os":"android"}.
        return getGson().toJson(this);
    }
}
