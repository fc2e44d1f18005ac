package com.dravitec.android.App.mvp.model.response;

/**
 * One phone model of the search result: its ids (used to open its order page) and the names shown.
 */
public class PhoneBean {
    private String categoryId;
    private String brandId;
    private String deviceId;
    private String brandName;
    private String deviceName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
