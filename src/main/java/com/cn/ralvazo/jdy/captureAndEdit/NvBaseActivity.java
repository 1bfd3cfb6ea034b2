/*
 * Base of the capture/edit screens and of many app screens. It registers each screen with
 * AppManager as an edit screen while it exists (so finishEditActivity can close it), and offers a
 * permission helper: checkPermission tells whether one permission is held, and
 * getPermission requests the missing ones and answers through a PermissionCallback once the user
 * has decided.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veltatix.libbase.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

public class NvBaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSION = 0x4E56;

    private PermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addEditActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * True when the permission is granted to the app.
     */
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests those of permissions that are not held. When all are already held the callback's
     * onPermissionGranted runs at once; otherwise it runs after the user granted all of them, and
     * onPermissionDefined runs when any was refused. A newer request replaces an unanswered one.
     */
    public void getPermission(PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        mPermissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        PermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        if (callback == null) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDefined();
        }
    }

    /**
     * Answer to getPermission.
     */
    public interface PermissionCallback {
        /**
         * At least one permission was refused.
         */
        void onPermissionDefined();

        /**
         * Every requested permission is held.
         */
        void onPermissionGranted();
    }
}
