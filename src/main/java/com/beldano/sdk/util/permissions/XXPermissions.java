/*
 * Requests Android runtime permissions in two stages. with() and permission() gather the names.
 * request() splits them into those already granted and those still needed, and answers at once
 * when none are needed. Otherwise it adds a headless PermissionFragment that asks the system and
 * reports the combined outcome. The fragment holds its granted list, pending array and callback in
 * plain fields set before it is added, so a fragment the system recreates has none of them.
 */
package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请：已授予的直接回调，其余通过无界面Fragment向系统申请
 */
public class XXPermissions {
    private static final String FRAGMENT_TAG = "aw_permission_fragment";
    /**
     * Results with any other request code are ignored by the fragment.
     */
    private static final int REQUEST_CODE = 10101;

    private final Activity mActivity;
    /**
     * Names build up over several permission() calls, and duplicates are kept and checked twice.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * With no permissions added, needRequest is empty and the callback gets hasPermission(empty
     * list, true) right away.
     */
    public void request(OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> needRequest = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGranted(mActivity, permission)) {
                granted.add(permission);
            } else {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.granted = granted;
        fragment.permissions = needRequest.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        mActivity.getFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private static boolean isGranted(Activity activity, String permission) {
        // Below Android M, permissions are granted at install time, so every one counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 接收系统的申请结果并回调
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set by request() before the fragment is added; onCreate relies on callback being
         * non-null.
         */
        List<String> granted;
        String[] permissions;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 被系统重建时没有回调，直接移除
            if (callback == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            OnPermission listener = callback;
            // The callback is cleared before reporting, so a second delivery of results is dropped
            // by the check above.
            callback = null;
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching entry in grantResults counts as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // After a denial, a false rationale result marks never; one such permission is
                    // enough, e.g. two denied with one rationale false gives never = true.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                    }
                }
            }
            // 请求被中断时结果为空，按全部拒绝处理
            if (permissions.length == 0) {
                // The parameter hides the field, so this.permissions is the list originally asked
                // for; an empty result reports all of them as denied.
                denied.addAll(Arrays.asList(this.permissions));
            }
            remove();
            if (denied.isEmpty()) {
                // granted holds both the permissions granted before the request and those granted
                // now.
                listener.hasPermission(granted, true);
            } else {
                listener.noPermission(denied, never);
            }
        }

        private void remove() {
            // The manager is null once the fragment is detached, so removal is skipped then.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
