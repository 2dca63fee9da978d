package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Stand-in for RxPermissions 0.9.x: checks runtime permissions with Activity.checkSelfPermission
 * and asks for missing ones with requestPermissions through a headless platform Fragment, whose
 * onRequestPermissionsResult emits one Permission per requested name, then completes.
 */
public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        // This stub always calls checkSelfPermission, while the library reports every permission
        // as granted below Android 6.0 without a check.
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (isGranted(permission)) {
                        emitter.onNext(new Permission(permission, true, false));
                    } else {
                        missing.add(permission);
                    }
                }
                // With no permission names this completes with no items; the library rejects an
                // empty request with an IllegalArgumentException.
                if (missing.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                getFragment().request(missing.toArray(new String[0]), new ResultCallback() {
                    @Override
                    public void onResult(String[] names, int[] results) {
                        for (int i = 0; i < names.length; i++) {
                            boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                            emitter.onNext(new Permission(names[i], granted,
                                    !granted && mActivity.shouldShowRequestPermissionRationale(names[i])));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private RequestFragment getFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(String[] names, int[] results);
    }

    /** Headless fragment that receives the permission dialog's answer. */
    public static class RequestFragment extends Fragment {
        private ResultCallback mCallback;
        private String[] mPermissions;

        void request(String[] permissions, ResultCallback callback) {
            mCallback = callback;
            mPermissions = permissions;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            ResultCallback callback = mCallback;
            mCallback = null;
            // A cancelled dialog answers with empty arrays; every asked permission then counts as denied.
            callback.onResult(mPermissions, grantResults);
        }
    }
}
