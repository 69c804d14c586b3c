// Stand-in for MPermissions (com.zhy.m.permission.MPermissions), written from the app's callers.
// requestPermissions checks the permissions: when all are granted it calls grant on the caller's
// generated X$$PermissionProxy (found by reflection) at once; otherwise, unless the proxy asks to
// show a rationale first, it asks the system for the missing ones. onRequestPermissionsResult
// then calls grant when every permission was granted, else denied.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call looks up the proxy afresh from the class name, so an object with no generated proxy
 * class throws IllegalStateException only when a request or a result reaches it. A null or empty
 * grantResults array counts as denied.
 */
public final class MPermissions {

    private static final String SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            proxyOf(activity).grant(activity, requestCode);
            return;
        }
        PermissionProxy<Object> proxy = proxyOf(activity);
        if (proxy.needShowRationale(requestCode) && anyRationale(activity, null, missing)) {
            proxy.rationale(activity, requestCode);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        String[] missing = missing(fragment.requireContext(), permissions);
        if (missing.length == 0) {
            proxyOf(fragment).grant(fragment, requestCode);
            return;
        }
        PermissionProxy<Object> proxy = proxyOf(fragment);
        if (proxy.needShowRationale(requestCode) && anyRationale(null, fragment, missing)) {
            proxy.rationale(fragment, requestCode);
            return;
        }
        fragment.requestPermissions(missing, requestCode);
    }

    /** Passes a permission result on to the object's proxy (an Activity or Fragment). */
    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        PermissionProxy<Object> proxy = proxyOf(object);
        if (granted) {
            proxy.grant(object, requestCode);
        } else {
            proxy.denied(object, requestCode);
        }
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static boolean anyRationale(Activity activity, Fragment fragment, String[] permissions) {
        for (String permission : permissions) {
            if (activity != null ? ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    : fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxyOf(Object object) {
        String name = object.getClass().getName() + SUFFIX;
        try {
            Class<?> proxyClass = Class.forName(name, true, object.getClass().getClassLoader());
            return (PermissionProxy<Object>) proxyClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot find " + name, e);
        }
    }
}
