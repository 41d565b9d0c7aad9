// Stand-in for the Estimote SDK's com.estimote.sdk.Region: not the real SDK. The beacons a manager ranges or monitors.
package com.estimote.sdk;

public class Region {
    private final String identifier;
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() { return identifier; }
}
