/*
 * Owns the PlayerController while it runs: onCreate creates one and hands it to MediaManager, and
 * onDestroy clears that reference. Each start request returns START_STICKY. Through the default
 * onStartCommand it also reaches onStart, which promotes this service to the foreground and starts
 * ForegroundService.
 */
package com.quavidex.btsmart.flashingshoe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.music.PlayerController;

public class PlayService extends Service {
    private static final String TAG = PlayService.class.getSimpleName();
    //多媒体相关
    private PlayerController mPlayerController;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation is what calls onStart below, so dropping this call also drops
        // the foreground step.
        super.onStartCommand(intent, flags, startId);

        return Service.START_STICKY; // 被系统杀死后重新创建服务
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        ForegroundService.startForeground(this);
        startService(new Intent(this, ForegroundService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerController = new PlayerController();
        MediaManager.getInstance().setPlayerController(mPlayerController);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null means MediaManager no longer holds this service's controller once the
        // service ends.
        MediaManager.getInstance().setPlayerController(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
