/*
 * Stand-in for RxPermissions (RxJava 1 line): asks Android's runtime permission API through a
 * headless fragment added to the activity, and reports the answers as Observables.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Emits once: true when every permission is granted after asking, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Emits one Permission per requested permission, in the order given, then completes. Those
     * already granted are answered at once; the others are asked together in one system request.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            final ReplaySubject<Permission> subject = ReplaySubject.create();
            final List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!isGranted(p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                for (String p : permissions) {
                    subject.onNext(new Permission(p, isGranted(p), false));
                }
                subject.onCompleted();
                return subject;
            }
            PermissionFragment fragment = getFragment();
            fragment.request(permissions, missing.toArray(new String[0]), subject);
            return subject;
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionFragment getFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that owns the system permission request and receives its answer. */
    public static class PermissionFragment extends Fragment {
        private String[] mAll;
        private ReplaySubject<Permission> mSubject;

        void request(String[] all, String[] missing, ReplaySubject<Permission> subject) {
            mAll = all;
            mSubject = subject;
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            ReplaySubject<Permission> subject = mSubject;
            mSubject = null;
            Activity activity = getActivity();
            for (String p : mAll) {
                boolean granted = activity != null
                        && activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (p.equals(permissions[i])) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                boolean rationale = !granted && activity != null
                        && activity.shouldShowRequestPermissionRationale(p);
                subject.onNext(new Permission(p, granted, rationale));
            }
            subject.onCompleted();
        }
    }
}
