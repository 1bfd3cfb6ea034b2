/*
 * The newest app version the server offers: its version name, what changed, where the apk is and
 * the app's name (used for the downloaded file).
 */
package com.cn.ralvazo.jdy.updateversion;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String appName;
    private String appVersion;
    private String updateDescription;
    private String downloadUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
