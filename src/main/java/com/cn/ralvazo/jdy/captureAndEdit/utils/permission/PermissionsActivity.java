/*
 * Window-less screen that asks the system for the permissions it is started with and returns the
 * outcome as its result code: PERMISSIONS_GRANTED (0) when all were granted, PERMISSIONS_DENIED (1)
 * when one was refused, PERMISSIONS_NO_PROMPT (2) when one was refused with "don't ask again".
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    public static final int PERMISSIONS_NO_PROMPT = 2;

    private static final String EXTRA_PERMISSIONS = "com.cn.ralvazo.jdy.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    private String[] mPermissions;

    /**
     * Starts the screen from activity; the result arrives in its onActivityResult with
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (mPermissions == null || mPermissions.length == 0) {
            finishWith(PERMISSIONS_GRANTED);
            return;
        }
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        int result = grantResults.length == 0 ? PERMISSIONS_DENIED : PERMISSIONS_GRANTED;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Refused without the system offering to explain: "don't ask again" was ticked.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    result = PERMISSIONS_NO_PROMPT;
                    break;
                }
                result = PERMISSIONS_DENIED;
            }
        }
        finishWith(result);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
