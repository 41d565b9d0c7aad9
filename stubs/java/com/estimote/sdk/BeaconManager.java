// Stand-in for the Estimote SDK's com.estimote.sdk.BeaconManager: not the real SDK. There is no Bluetooth here: connect()
// is ready at once, and a caller (a test) reports what a scan would find through the static report methods, which reach
// every connected manager that is ranging or monitoring.
package com.estimote.sdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private static final List<BeaconManager> connected = new ArrayList<>();
    private RangingListener rangingListener;
    private MonitoringListener monitoringListener;
    private Region ranged;
    private Region monitored;

    public BeaconManager(Context context) {}

    public void setRangingListener(RangingListener listener) { rangingListener = listener; }

    public void setMonitoringListener(MonitoringListener listener) { monitoringListener = listener; }

    /** Nothing scans here, so the periods have no effect. */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {}

    public void connect(ServiceReadyCallback callback) {
        if (!connected.contains(this)) connected.add(this);
        callback.onServiceReady();
    }

    public void disconnect() {
        connected.remove(this);
        ranged = null;
        monitored = null;
    }

    public void startRanging(Region region) throws RemoteException { ranged = region; }

    public void startMonitoring(Region region) throws RemoteException { monitored = region; }

    public void stopMonitoring(Region region) throws RemoteException { monitored = null; }

    /** What a ranging scan found, for every manager that is ranging. */
    public static void reportBeacons(List<Beacon> beacons) {
        for (BeaconManager m : new ArrayList<>(connected)) {
            if (m.ranged != null && m.rangingListener != null) m.rangingListener.onBeaconsDiscovered(m.ranged, beacons);
        }
    }

    /** The device entered the monitored region, for every manager that is monitoring. */
    public static void reportEnteredRegion(List<Beacon> beacons) {
        for (BeaconManager m : new ArrayList<>(connected)) {
            if (m.monitored != null && m.monitoringListener != null) m.monitoringListener.onEnteredRegion(m.monitored, beacons);
        }
    }

    /** The device left the monitored region, for every manager that is monitoring. */
    public static void reportExitedRegion() {
        for (BeaconManager m : new ArrayList<>(connected)) {
            if (m.monitored != null && m.monitoringListener != null) m.monitoringListener.onExitedRegion(m.monitored);
        }
    }
}
