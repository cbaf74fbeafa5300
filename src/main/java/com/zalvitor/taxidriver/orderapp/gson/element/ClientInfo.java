/*
 * Gson-serialized client details: a fixed OS type, app version and company, plus the creation time
 * in milliseconds and the push token stored when the object is constructed.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;

public class ClientInfo extends GsonElement {
    @SerializedName("osType") private String osType = "Android";
    @SerializedName("appVersion") private String appVersion = "10.5.5";
    @SerializedName("company") private String company = "demofleet";
    @SerializedName("timestamp") private long timestamp = System.currentTimeMillis();
    @SerializedName("pushToken") private String pushToken = AppSettings.getPushToken();
}
