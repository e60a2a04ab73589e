// Stand-in for the Tencent location SDK's TencentLocation: a fix read from the setting
// "lat,lng,nation,province,city,address" (see TencentLocationManager).
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final String[] fix;

    TencentLocation(String setting) {
        fix = setting.split(",", 6);
    }

    public double getLatitude() {
        return Double.parseDouble(fix[0]);
    }

    public double getLongitude() {
        return Double.parseDouble(fix[1]);
    }

    public String getNation() {
        return fix[2];
    }

    public String getProvince() {
        return fix[3];
    }

    public String getCity() {
        return fix[4];
    }

    public String getAddress() {
        return fix[5];
    }
}
