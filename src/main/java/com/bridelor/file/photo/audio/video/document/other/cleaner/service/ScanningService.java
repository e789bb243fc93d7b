/*
 * Runs a service that hosts a dynamically registered ScanningReceiver. On creation it first
 * promotes itself to a foreground service with an ongoing notification on Android 8.0 and later.
 * It then registers the receiver, which is unregistered when the service is destroyed. It offers
 * no binding and asks the system to recreate it after being killed.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.receiver.ScanningReceiver;

public class ScanningService extends Service {

    ScanningReceiver scanningReceiver;
    IntentFilter receiverFilter;

    private void startForegroundNotification() {

        // Older versions skip the channel and notification entirely, so the service is not made
        // foreground there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.duplicate.file.data.remover.cleaner.document.other.media";
            String channelName = "My Background Service";
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same ID does not fail, so this can
            // run on every onCreate.
            manager.createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle("App is running in background")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            // 2 is the notification ID; startForeground requires a non-zero value.
            startForeground(2, notification);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
        scanningReceiver = new ScanningReceiver();
        receiverFilter = new IntentFilter();
        // Priority 999 only affects the order of delivery for ordered broadcasts that this filter
        // matches.
        receiverFilter.setPriority(999);
        registerReceiver(scanningReceiver, receiverFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(scanningReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;

    }

}
