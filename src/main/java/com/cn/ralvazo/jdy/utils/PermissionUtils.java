/*
 * Runs the runtime-permission checks before media actions through PermissionManager's shared
 * instance. checkMainPermission first requires the photo permission checks, then permission group
 * 1024. Whenever a group is missing, the method asks for it and returns false at once. The
 * callback then either opens the settings dialog on any denial or calls performClick on the given
 * view. That re-fires the view's click listener, so a check made inside that listener runs again
 * and moves on to the next group. Only one request is started per call.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.view.View;

import com.veltatix.libbase.manager.PermissionManager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionUtils {
    /**
     * Single shared instance; the private constructor blocks any other.
     */
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    public final boolean checkMainPermission(final Context context, final View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        // Photo permissions are settled first; a pending photo request ends the call before group
        // 1024 is looked at.
        if (!checkPhotoPermission(context, view)) {
            return false;
        }
        final PermissionManager.Companion companion = PermissionManager.Companion;
        if (!companion.get().isGranted(context, PermissionManager.PERMISSION_TYPE_RECORD_AUDIO)) {
            companion.get().requestPermissions(context, PermissionManager.PERMISSION_TYPE_RECORD_AUDIO, true, new PermissionManager.OnRequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    Intrinsics.checkNotNullParameter(grantedList, "grantedList");
                    Intrinsics.checkNotNullParameter(deniedList, "deniedList");
                    if (!allGranted) {
                        companion.get().showSettingsDialog(context);
                    } else {
                        // On full grant the original click is replayed, so the user need not tap
                        // again.
                        view.performClick();
                    }
                }
            });
            // False means a request is in progress, not that the permission was refused; the final
            // answer comes only through the callback.
            return false;
        }
        return true;
    }

    /**
     * Only shows a dialog when notifications are off; it neither requests anything nor reports a
     * result.
     */
    public final void checkNotifyPermission(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        final PermissionManager.Companion companion = PermissionManager.Companion;
        if (!companion.get().isGrantedNotify(context)) {
            companion.get().showNotifyDialog(context);
        }
    }

    public final boolean checkPhotoPermission(final Context context, final View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        final PermissionManager.Companion companion = PermissionManager.Companion;
        if (!companion.get().isGranted(context, PermissionManager.PERMISSION_TYPE_READ_WRITE)) {
            companion.get().requestPermissions(context, PermissionManager.PERMISSION_TYPE_READ_WRITE, true, new PermissionManager.OnRequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    Intrinsics.checkNotNullParameter(grantedList, "grantedList");
                    Intrinsics.checkNotNullParameter(deniedList, "deniedList");
                    if (!allGranted) {
                        companion.get().showSettingsDialog(context);
                    } else {
                        view.performClick();
                    }
                }
            });
            return false;
        }
        // Reached only once group 256 is granted, so the two groups are asked for one after the
        // other, never together.
        if (!companion.get().isGranted(context, PermissionManager.PERMISSION_TYPE_CAMERA)) {
            companion.get().requestPermissions(context, PermissionManager.PERMISSION_TYPE_CAMERA, true, new PermissionManager.OnRequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    Intrinsics.checkNotNullParameter(grantedList, "grantedList");
                    Intrinsics.checkNotNullParameter(deniedList, "deniedList");
                    if (!allGranted) {
                        companion.get().showSettingsDialog(context);
                    } else {
                        view.performClick();
                    }
                }
            });
            return false;
        }
        return true;
    }

    private PermissionUtils() {
    }
}
