/*
 * Profile edits of the signed-in user kept on the device (CommonData) until the server copy
 * catches up: nickname, sex ("0"/"1"/... as text), birthday, signature (memo), icon file, app
 * number and area.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

public class LocalUserInfo {
    private String nickname;
    private String sex;
    private String birtday;
    private String memo;
    private String icon;
    private String appNum;
    private String areaIds;
    private String areaNames;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirtday() {
        return birtday;
    }

    public void setBirtday(String birtday) {
        this.birtday = birtday;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getAreaNames() {
        return areaNames;
    }

    public void setAreaNames(String areaNames) {
        this.areaNames = areaNames;
    }
}
