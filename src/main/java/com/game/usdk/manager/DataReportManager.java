/*
 * Process-wide singleton that stores the device platform string; it starts as an empty string and
 * each setDevicePlatform call overwrites it.
 */
package com.game.usdk.manager;

/**
 * 数据上报管理，记录设备所属平台。
 */
public class DataReportManager {

    private static final DataReportManager instance = new DataReportManager();
    private String devicePlatform = "";

    public static DataReportManager getInstance() {
        return instance;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }
}
