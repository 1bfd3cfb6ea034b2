/*
 * JPush stand-in: the result of an alias, tag or mobile-number operation.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Holds the result of an alias, tag or mobile-number operation as plain fields; toString leaves
 * out mobileNumber.
 */
public class JPushMessage {
    private String alias;
    private Set<String> tags;
    private int sequence;
    private int errorCode;
    private String mobileNumber;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
