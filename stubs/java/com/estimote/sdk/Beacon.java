// Stand-in for the Estimote SDK's com.estimote.sdk.Beacon: not the real SDK. One beacon as a scan reports it.
package com.estimote.sdk;

public class Beacon {
    private final String proximityUUID;
    private final String name;
    private final String macAddress;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;

    public Beacon(String proximityUUID, String name, String macAddress, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.name = name;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public String getMacAddress() { return macAddress; }

    /** The signal strength in dBm at 1 metre. */
    public int getMeasuredPower() { return measuredPower; }

    public int getRssi() { return rssi; }
}
