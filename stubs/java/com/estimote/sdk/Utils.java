// Stand-in for the Estimote SDK's com.estimote.sdk.Utils: not the real SDK.
package com.estimote.sdk;

public class Utils {
    /**
     * Distance in metres from the log-distance path loss model with free-space exponent 2:
     * 10 ^ ((measuredPower - rssi) / 20), so rssi equal to measuredPower gives 1 m. -1 when there is no signal.
     */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0) return -1;
        return Math.pow(10, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
    }
}
