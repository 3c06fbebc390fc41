/*
 * Plays Android's part for the app under Robolectric: launches the app from its launcher intent,
 * runs the services it starts, starts the activities it asks for (delivering results to the
 * caller), finishes those that finish, and advances the main looper's clock.
 */
package robohost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();

    {
        // Frames come with the clock, as a screen's vsync does; otherwise a running animation
        // moves the clock itself and idling never ends.
        ShadowChoreographer.setPaused(true);
    }
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Object[]> forResult = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /** What the app asked of other apps and of the system (the installer, settings screens). */
    public final List<Intent> systemIntents = new ArrayList<>();

    /** Launches the app as the launcher does. */
    public AppHost launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        start(launcher, null, -1);
        return settle(0);
    }

    /** Settles until done() holds, giving the app's worker threads real time to run. */
    public AppHost settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle(50);
        }
        if (!done.getAsBoolean()) throw new AssertionError("the app did not get there");
        return this;
    }

    /**
     * Runs the main looper for ms of clock time, and at least one frame, following every start
     * and finish.
     */
    public AppHost settle(long ms) {
        long left = Math.max(ms, ShadowChoreographer.getFrameDelay().toMillis());
        do {
            long step = Math.min(left, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            left -= step;
            while (follow()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (left > 0);
        return this;
    }

    public Activity front() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> type) {
        Activity a = front();
        if (!type.isInstance(a)) {
            throw new AssertionError("in front: " + (a == null ? "nothing" : a.getClass().getSimpleName()) + ", not " + type.getSimpleName());
        }
        return (T) a;
    }

    public List<Activity> alive() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) list.add(c.get());
        return list;
    }

    /** Presses back on the screen in front. */
    public AppHost back() {
        front().onBackPressed();
        return settle(0);
    }

    /** Taps the view with this id on the screen in front. */
    public AppHost click(int id) {
        View view = front().findViewById(id);

        if (view == null) throw new AssertionError("no view " + id + " on " + front().getClass().getSimpleName());
        view.performClick();
        return settle(0);
    }

    /** Answers the permission dialog of the screen in front, as the user would. */
    public AppHost answerPermissions(boolean grant) {
        Activity a = front();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null || request == answered) throw new AssertionError("no permission asked by " + a.getClass().getSimpleName());
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        try {
            // As the system's answer does, this ends the activity's pending request.
            java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            pending.setAccessible(true);
            pending.setBoolean(a, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle(0);
    }

    /** Writes a PNG of the front screen's window. */
    public File picture(File file) throws IOException {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private boolean follow() {
        boolean changed = false;
        showRunningTask();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            changed = true;
        }
        // Robolectric keeps one list of starts for all activities, without the caller: a start
        // for a result is taken to come from the screen in front, as a tap on it does.
        List<Object[]> fromActivities = new ArrayList<>();
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(stack.get(0).get()).getNextStartedActivityForResult()) != null) {
                fromActivities.add(new Object[]{next.intent, front(), next.requestCode});
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Object[] match = null;
            for (Object[] f : fromActivities) {
                if (((Intent) f[0]).filterEquals(started)) {
                    match = f;
                    break;
                }
            }
            fromActivities.remove(match);
            start(started, match == null ? null : (Activity) match[1], match == null ? -1 : (Integer) match[2]);
            changed = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                finish(c);
                changed = true;
            }
        }
        return changed;
    }

    /** The task list the app reads: its front screen on top, or nothing. */
    private void showRunningTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        Activity top = front();
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top.getComponentName();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) return;
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            for (Service s : services) {
                if (type.isInstance(s)) {
                    s.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            systemIntents.add(intent);
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction()) && caller != null) {
                // The system's dialog: the user turns Bluetooth on.
                BluetoothAdapter.getDefaultAdapter().enable();
                deliverResult(caller, requestCode, Activity.RESULT_OK, null);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        intent.setComponent(new ComponentName(app, type));
        boolean singleTask = info.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    a.finish();
                } else if (type.isInstance(a)) {
                    for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            Activity top = front();
            if (top != null) stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        // One frame, so the new window is laid out and attached.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        stack.add(c);
        if (caller != null && requestCode >= 0) forResult.add(new Object[]{c.get(), caller, requestCode});
    }

    private static void deliverResult(Activity caller, int requestCode, int resultCode, Intent data) {
        try {
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(caller, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        boolean wasTop = stack.indexOf(c) == stack.size() - 1;
        stack.remove(c);
        c.pause().stop().destroy();
        for (Object[] r : new ArrayList<>(forResult)) {
            if (r[0] == a) {
                forResult.remove(r);
                Activity caller = (Activity) r[1];
                deliverResult(caller, (Integer) r[2], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isFinishing()) top.resume();
        }
    }
}
