/*
 * Puts a given service into the foreground with a minimum-priority notification, id 423, titled
 * with the app name and with empty text. Started as a service itself, it does this for itself in
 * onCreate and then stops at once.
 */
package com.quavidex.btsmart.ledshoes.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;

public class ForegroundService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(this);
        // stopSelf comes right after startForeground, so this service never stays running once
        // created.
        stopSelf();
    }

    public static void startForeground(Service service) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        builder.setContentTitle(CorApp.getInstance().getString(R.string.app_name)).setContentText("")
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.mipmap.logo).setAutoCancel(true);
        Notification notification = builder.build();
        service.startForeground(423, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true); //停止前台，并移除通知栏标志
    }
}
