/* Stand-in for PictureSelector 2.x's RxPermissions (not served): asks Android for permissions through a headless
 * support Fragment and emits one Permission per name, granted ones at once, the others when the user answers. */
package com.luck.picture.lib.permissions;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The request goes out as soon as this method runs, while the library's requestEach asks only
     * once the returned Observable is subscribed to.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(name, true, false));
            } else {
                asked.add(name);
            }
        }
        if (asked.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        RequestFragment fragment = (RequestFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Permission> answers = PublishSubject.create();
        fragment.answers = answers;
        fragment.requestPermissions(asked.toArray(new String[0]), 42);
        // Names that are already granted come first here, then the others in the order the answers
        // arrive; the library emits in the order the names were given.
        return Observable.fromIterable(granted).concatWith(answers.take(asked.size()));
    }

    /** Receives the user's answer; public with a no-argument constructor so the system can recreate it. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> answers;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length && answers != null; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answers.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
    }
}
