/*
 * Watches for nearby beacons with one proximity UUID and turns region entry and exit into
 * notifications that open a stored intent. Create stores the context, notification manager and
 * intent in static fields, sets up the beacon scanner, and starts monitoring once the scanning
 * service is connected. openDiscount and postNotificationIntent read those same fields, so Create
 * must run before either of them. stop ends monitoring and releases the service connection. Every
 * member is static, so a second Create call replaces the shared state for all callers.
 */
package com.melsafen.wantyapp.estimote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.melsafen.wantyapp.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EstimoteManager {

    public static final String EXTRAS_BEACON = "extrasBeacon";

    private static NotificationManager notificationManager;
    private static Context currentContext;
    private static BeaconManager beaconManager;
    private static Intent discountIntent;
    /**
     * Only postNotificationIntent uses this id, so each new post replaces the previous
     * notification that has it.
     */
    private static final int NOTIFICATION_ID = 123;
    private static final String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    /**
     * Null major and minor values match any beacon with this proximity UUID, whatever its major
     * and minor numbers are.
     */
    private static final Region ALL_ESTIMOTE_BEACONS = new Region("regionId", ESTIMOTE_PROXIMITY_UUID, null, null);

    public static void Create(NotificationManager notificationMngr, Context context, Intent i) {
        try {
            notificationManager = notificationMngr;
            currentContext = context;
            discountIntent = i;
            beaconManager = new BeaconManager(currentContext);
            // Background scans last one second with no wait between them, so scanning is
            // continuous while the app is in the background.
            beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
            beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
                @Override
                public void onEnteredRegion(Region region, List<Beacon> list) {
                  openDiscount(currentContext.getString(R.string.found_estimote),
                            currentContext.getString(R.string.message_estimote));

                }

                @Override
                public void onExitedRegion(Region region) {
                    openDiscount (currentContext.getString(R.string.loss_estimote),
                            currentContext.getString(R.string.message_loss_estimote));
                }
            });

            // Monitoring can start only after the scanning service is bound, so it begins from the
            // ready callback and not straight after connect.
            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    try {
                        beaconManager.startMonitoring(ALL_ESTIMOTE_BEACONS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void postNotificationIntent (String title, String msg, Intent i) {
        // SINGLE_TOP reuses the target activity when it is already on top of its task, instead of
        // stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras with those of the new intent.
        PendingIntent pendingIntent = PendingIntent.getActivities(currentContext,0, new Intent[]{i},PendingIntent.FLAG_UPDATE_CURRENT );

        Notification notification = new Notification.Builder(currentContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static void stop()  {
        try {
            // Any exception is ignored here, including the one raised when Create has not run and
            // the manager is null.
            beaconManager.stopMonitoring(ALL_ESTIMOTE_BEACONS);
            beaconManager.disconnect();
        } catch (Exception e) {

        }
    }

    public static void openDiscount (String title, String text) {
        // TaskStackBuilder builds a back stack for the stored intent. FLAG_CANCEL_CURRENT cancels
        // the earlier pending intent, so an older notification can no longer fire it.
        PendingIntent resultPendingIntent = TaskStackBuilder.create(currentContext).addNextIntent(discountIntent).getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(currentContext);
        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // This local id differs from the field's, so region notifications replace each other but
        // never replace the ones from postNotificationIntent.
        int  NOTIFICATION_ID = 2342;

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
