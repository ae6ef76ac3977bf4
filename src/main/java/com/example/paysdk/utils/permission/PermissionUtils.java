/*
 * Checks runtime permissions against the SDK context taken from LZApiFactory, and requests them
 * through RequestFragment. request puts the names and the callback on a new fragment and adds it
 * to the activity. The fragment asks in onStart. On the answer it sorts every name into one of
 * three lists, removes itself, and then calls the callback. Below API 23 both paths return at
 * once: the check gives 1, and request reports every name as granted with two empty lists.
 */
package com.example.paysdk.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.permission.callback.PermissionOriginResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks for runtime permissions. The host activity does not forward
 * onRequestPermissionsResult, so a request goes through a headless fragment added to it.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "lz_permission_request";
    private static PermissionUtils instance;

    /**
     * Built on first call and reused; it holds no state, so all callers share it.
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * @return 1 when the permission is granted to the SDK's context, else 0
     */
    public int checkSinglePermission(String permission) {
        Context context = LZApiFactory.getMCApi().getContext();
        // No SDK context yet counts as not granted.
        if (context == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    public void request(Activity activity, String[] permissions, PermissionOriginResultCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.onResult(infos(permissions), new ArrayList<PermissionInfo>(), new ArrayList<PermissionInfo>());
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callBack = callBack;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the fragment's onStart then starts the request.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static List<PermissionInfo> infos(String[] permissions) {
        List<PermissionInfo> list = new ArrayList<PermissionInfo>();
        for (String p : permissions) {
            list.add(new PermissionInfo(p));
        }
        return list;
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionOriginResultCallBack callBack;

        @Override
        public void onStart() {
            super.onStart();
            // permissions is set to null once the answer arrives, so a later onStart, for example
            // when the activity comes back to the front, does not ask again.
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            List<PermissionInfo> granted = new ArrayList<PermissionInfo>();
            List<PermissionInfo> denied = new ArrayList<PermissionInfo>();
            List<PermissionInfo> rational = new ArrayList<PermissionInfo>();
            // For names {CAMERA, READ_PHONE_STATE} with results {GRANTED, DENIED}, CAMERA goes to
            // granted. READ_PHONE_STATE goes to denied if a rationale should be shown. Otherwise
            // it goes to rational, which is the case after a refusal with don't ask again.
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(new PermissionInfo(names[i]));
                } else if (shouldShowRequestPermissionRationale(names[i])) {
                    denied.add(new PermissionInfo(names[i]));
                } else {
                    rational.add(new PermissionInfo(names[i]));
                }
            }
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callBack != null) {
                callBack.onResult(granted, denied, rational);
            }
        }
    }
}
