/*
 * Collects or tests, for any number of permission names, those the app does not hold. Every public
 * method loops over the names and relies on lacksPermission, which reads the grant state from
 * ContextCompat.checkSelfPermission with the context kept here.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the missing permissions in input order, duplicates included; the list is empty when
     * all are held or none are given.
     */
    public List<String> checkPermission(String... permission) {
        List<String> list = new ArrayList<>();
        for (String per : permission) {
            if (lacksPermission(per))
                list.add(per);
        }
        return list;
    }

    /**
     * Stops at the first missing permission; an empty input yields false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean lacksPermissions(List<String> permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public List<String> checkPermission(List<String> permission) {
        List<String> list = new ArrayList<>();
        for (String per : permission)
            if (lacksPermission(per)) {
                list.add(per);
            }
        return list;
    }

    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as missing; any other result is treated as held.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
