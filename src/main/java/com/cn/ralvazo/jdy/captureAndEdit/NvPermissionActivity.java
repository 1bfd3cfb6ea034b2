/*
 * Base activity for screens that need runtime permissions. A subclass gives its list through
 * initPermissions, which is called before super.onCreate. checkPermissions replaces permissionList
 * with what PermissionsChecker.checkPermission returns, treated here as the missing permissions.
 * It opens PermissionsActivity for a result unless nothing is missing or only RECORD_AUDIO is. The
 * result comes back through onActivityResult and goes to hasPermission, nonePermission or
 * noPromptPermission. checkPermissions and isOnlyForbidAudio both overwrite permissionList, so
 * later calls, hasAllPermission included, work on the reduced list.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.cn.ralvazo.jdy.captureAndEdit.utils.permission.PermissionsActivity;
import com.cn.ralvazo.jdy.utils.PermissionsChecker;

import java.util.List;

public abstract class NvPermissionActivity extends NvBaseActivity {

    /**
     * Set in onCreate, then overwritten by checkPermissions and isOnlyForbidAudio.
     */
    List<String> permissionList;

    /**
     * Sent with the permission request and matched in onActivityResult.
     */
    static final int REQUEST_CODE = 111;
    /**
     * Created lazily by whichever of the three checking methods runs first.
     */
    private PermissionsChecker mPermissionsChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //处理权限，需要先于其他的初始化
        permissionList = initPermissions();
        super.onCreate(savedInstanceState);
    }

    /**
     * 权限检查结果返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on resultCode for REQUEST_CODE results only. Codes other than 0, 1 and
        // 2 are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        switch (resultCode) {
            case PermissionsActivity.PERMISSIONS_GRANTED:
                hasPermission();
                break;
            case PermissionsActivity.PERMISSIONS_DENIED:
                nonePermission();
                break;
            case PermissionsActivity.PERMISSIONS_NO_PROMPT:
                noPromptPermission();
                break;
        }
    }

    /**
     * 检查所有权限
     *
     * @return 是否有所有权限
     */
    public boolean hasAllPermission() {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        // Checks whatever permissionList holds now, which is the full list only before
        // checkPermissions or isOnlyForbidAudio has run.
        return !mPermissionsChecker.lacksPermissions(permissionList);
    }

    /**
     * 检查所需的权限
     * <p>
     * 如果缺少所需权限（仅缺少录音权限的情况除外），会打开权限请求页
     */
    public void checkPermissions() {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        permissionList = mPermissionsChecker.checkPermission(permissionList);

        //仅缺少录音权限时不请求
        String[] list = new String[permissionList.size()];
        permissionList.toArray(list);
        // If CAMERA and RECORD_AUDIO are both missing, both are requested. If only RECORD_AUDIO is
        // missing, or nothing is, no request is made and no callback follows.
        if (!permissionList.isEmpty()
                && !(permissionList.size() == 1
                && Manifest.permission.RECORD_AUDIO.equals(permissionList.get(0)))) {
            //申请权限
            startPermissionsActivity(REQUEST_CODE, list);
        }

    }

    /**
     * 检查是否仅缺少录音权限
     *
     * @return
     */
    public boolean isOnlyForbidAudio() {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        permissionList = mPermissionsChecker.checkPermission(permissionList);
        String[] list = new String[permissionList.size()];
        permissionList.toArray(list);
        // True only when exactly one permission remains and it is RECORD_AUDIO. It is false when
        // nothing is missing.
        if (permissionList.size() == 1
                && Manifest.permission.RECORD_AUDIO.equals(permissionList.get(0))) {

            return true;
        }
        return false;
    }

    /**
     * 请求权限
     *
     * @param requestCode 请求权限的识别码
     * @param permissions 所需的权限列表
     */
    private void startPermissionsActivity(int requestCode, String... permissions) {
        PermissionsActivity.startActivityForResult(this, requestCode, permissions);
    }

    /**
     * 需要初始化的权限
     *
     * @return 权限列表
     */
    protected abstract List<String> initPermissions();

    /**
     * 请求到了所有权限
     */
    protected abstract void hasPermission();

    /**
     * 没有获取所需权限
     */
    protected abstract void nonePermission();

    /**
     * 权限已被拒绝且勾选了不再提醒
     */
    protected abstract void noPromptPermission();
}
