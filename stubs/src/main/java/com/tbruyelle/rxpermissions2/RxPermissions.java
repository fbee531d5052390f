/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by the registry: asks for runtime
 * permissions through a headless support Fragment and reports the answers as RxJava Observables.
 * Subscribe on the main thread, as with the real library. */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** One Boolean: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        // With no permission names this emits true, because requestEach then completes empty; the
        // library throws IllegalArgumentException when asked for no permissions.
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> results) {
                for (Permission p : results) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** One Permission for all the names (joined by ", "), granted only when every one is granted. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return request(permissions).map(new Function<Boolean, Permission>() {
            @Override
            public Permission apply(Boolean granted) {
                // The combined Permission has only a name and a grant flag; the library's also
                // reports whether a rationale should be shown.
                return new Permission(TextUtils.join(", ", permissions), granted);
            }
        });
    }

    /** One Permission per name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final Context context = activity != null ? activity : fragment.getActivity();
                final List<String> missing = new ArrayList<>();
                // Before Android 6 permissions are granted at install time.
                for (String name : permissions) {
                    if (Build.VERSION.SDK_INT >= 23 && (context == null
                            || ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED)) {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty() || context == null) {
                    for (String name : permissions) {
                        emitter.onNext(new Permission(name, !missing.contains(name)));
                    }
                    emitter.onComplete();
                    return;
                }
                requestFragment().ask(missing.toArray(new String[0]), new Callback() {
                    @Override
                    public void onResult(String[] asked, int[] grantResults) {
                        for (String name : permissions) {
                            boolean granted = !missing.contains(name);
                            for (int i = 0; i < asked.length && i < grantResults.length; i++) {
                                if (asked[i].equals(name)) {
                                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                                }
                            }
                            emitter.onNext(new Permission(name, granted));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RequestFragment rf = (RequestFragment) fm.findFragmentByTag(TAG);
        if (rf == null) {
            rf = new RequestFragment();
            fm.beginTransaction().add(rf, TAG).commitNowAllowingStateLoss();
        }
        return rf;
    }

    interface Callback {
        void onResult(String[] permissions, int[] grantResults);
    }

    /** Headless fragment that owns the system permission requests and hands back their answers. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<Callback> pending = new SparseArray<>();
        private int nextCode = 1;

        public RequestFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, Callback callback) {
            // Each request gets its own code here, kept to 8 bits; the library's fragment uses one
            // fixed request code.
            int code = nextCode++ & 0xff;
            pending.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Callback callback = pending.get(requestCode);
            if (callback != null) {
                pending.remove(requestCode);
                callback.onResult(permissions, grantResults);
            }
        }
    }
}
