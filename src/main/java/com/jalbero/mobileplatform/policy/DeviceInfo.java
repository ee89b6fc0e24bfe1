/*
 * Holds a device type code and a device name as a plain mutable value, set and read through
 * matching setters and getters with no validation.
 */
package com.jalbero.mobileplatform.policy;

public class DeviceInfo {

    private int deviceType;
    private String deviceName;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
