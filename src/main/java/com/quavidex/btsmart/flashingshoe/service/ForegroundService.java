/*
 * Posts a low-importance notification titled with the app name and uses it to run a service in the
 * foreground. The static startForeground does the work for whichever service is passed in.
 * PlayService calls it on itself and then starts this class, whose onCreate calls it on itself and
 * at once stops. On Android 8.0 and later it first creates a channel named after the app; below
 * that it builds a minimum-priority notification through the support library. Both services pass
 * the same notification id.
 */
package com.quavidex.btsmart.flashingshoe.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;

public class ForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(this);
        // Stopping right after promotion leads to onDestroy, which leaves the foreground and
        // removes this service's notification.
        stopSelf();
    }

    public static void startForeground(Service context) {
        // The app name serves as the channel id, the channel name and the title alike.
        String channelId = CorApp.getInstance().getString(R.string.app_name);

        Notification notification = null;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0以上的情况下
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager
                    .IMPORTANCE_LOW);

            mNotificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context).setChannelId(channelId);

            builder.setContentTitle(CorApp.getInstance().getString(R.string.app_name))
                    .setContentText("")
                    .setSmallIcon(R.mipmap.logo);

            notification = builder.build();

        } else {//android 8.0以下
            NotificationCompat.Builder builder = new NotificationCompat.Builder
                    (context);
            builder.setContentTitle(CorApp.getInstance().getString(R.string.app_name))
                    .setContentText("")
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MIN)
                    .setSmallIcon(R.mipmap.logo)
                    .setAutoCancel(true);

            notification = builder.build();
        }

        context.startForeground(423, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
