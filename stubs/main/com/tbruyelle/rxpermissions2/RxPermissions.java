/*
 * Stand-in for RxPermissions (no registry serves it): asks for permissions through a headless
 * support Fragment, added when this is built, and emits true once when all were granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Checks the permissions when called. If any is missing, it asks through the added fragment, and
 * that fragment's result completes a one-shot subject.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;
    private final PermissionsFragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        mFragment = fragment;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(mActivity, p) == PackageManager.PERMISSION_GRANTED;
        }
        // Below API 23 this stub emits the checked result, which may be false, while RxPermissions
        // treats every permission as granted there and emits true.
        if (granted || Build.VERSION.SDK_INT < 23) {
            return Observable.just(granted);
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        mFragment.ask(permissions, subject);
        return subject;
    }

    public static class PermissionsFragment extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> mPending = new SparseArray<>();
        private int mNextCode = 42;

        void ask(String[] permissions, PublishSubject<Boolean> subject) {
            int code = mNextCode++;
            mPending.put(code, subject);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> subject = mPending.get(requestCode);
            if (subject == null) return;
            mPending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
