/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the register of installed asset packages
 * (effects, caption styles, stickers, AR scenes). A package is installed when its file can be read,
 * from the file system or from the app's assets ("assets:/..."); its id is the file name up to the
 * first dot. The stand-in reads no package contents: it has no prompts and decodes nothing.
 */
package com.meicam.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    public static final int ASSET_PACKAGE_TYPE_CAPTIONSTYLE = 2;
    // The code also passes 3 for animated stickers and 6 for AR scenes.

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    private static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    private static final int ASSET_PACKAGE_MANAGER_ERROR_IO = 3;
    private static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;

    /** Installed package id to its type. */
    private static final Map<String, Integer> installed = new HashMap<>();
    private final Context context;

    NvsAssetPackageManager(Context context) {
        this.context = context;
    }

    static boolean isInstalled(String packageId) {
        return packageId != null && installed.containsKey(packageId);
    }

    public String getAssetPackageIdFromAssetPackageFilePath(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Installs at once whatever synchronous says; the id is written into packageId. */
    public int installAssetPackage(String path, String license, int type, boolean synchronous, StringBuilder packageId) {
        String id = getAssetPackageIdFromAssetPackageFilePath(path);
        if (id.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        if (packageId != null) {
            packageId.setLength(0);
            packageId.append(id);
        }
        if (installed.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        if (!readable(path)) {
            return ASSET_PACKAGE_MANAGER_ERROR_IO;
        }
        installed.put(id, type);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int upgradeAssetPackage(String path, String license, int type, boolean synchronous, StringBuilder packageId) {
        String id = getAssetPackageIdFromAssetPackageFilePath(path);
        if (!installed.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        }
        installed.remove(id);
        return installAssetPackage(path, license, type, synchronous, packageId);
    }

    /** The hint an AR scene shows; the stand-in reads none from packages. */
    public String getARSceneAssetPackagePrompt(String packageId) {
        return "";
    }

    /** Package files are encrypted by their maker; the stand-in decodes none. */
    public String decodeFile(String path, String password, boolean flag) {
        return null;
    }

    private boolean readable(String path) {
        if (path.startsWith("assets:/")) {
            try (InputStream in = context.getAssets().open(path.substring("assets:/".length()))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return new File(path).isFile();
    }
}
