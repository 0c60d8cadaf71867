/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions), which no registry
 * here serves. Permissions already granted answer at once; the others are asked of the activity
 * through a headless RxPermissionsFragment, and answered when the activity hands the fragment
 * the results. Each request is made when the returned Observable is subscribed.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        fragment = attach(activity.getSupportFragmentManager());
    }

    public RxPermissions(Fragment host) {
        fragment = attach(host.getChildFragmentManager());
    }

    private static RxPermissionsFragment attach(FragmentManager manager) {
        RxPermissionsFragment f = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            manager.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /**
     * One Permission per name, in the order given.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this completes without emitting anything, whereas the library signals an
        // IllegalArgumentException, and request() here fails at once because buffer(0) rejects a
        // zero count.
        return Observable.defer(() -> ask(permissions));
    }

    /**
     * True when every permission is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * For compose(): each upstream item asks for the permissions and becomes true when all are
     * granted.
     */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.flatMap(item -> request(permissions));
    }

    private Observable<Permission> ask(String[] permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String p : permissions) {
            // Only the grant is checked before asking, whereas the library also answers a
            // permission revoked by device policy at once as denied, without asking.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), p) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(p, true)));
            } else {
                if (!fragment.isAsking(p)) {
                    toAsk.add(p);
                }
                answers.add(fragment.subjectFor(p));
            }
        }
        if (!toAsk.isEmpty()) {
            fragment.ask(toAsk.toArray(new String[0]));
        }
        return Observable.concat(answers);
    }
}
