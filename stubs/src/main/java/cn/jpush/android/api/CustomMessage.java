/*
 * JPush stand-in: a pushed in-app (custom) message, handed to JPushMessageReceiver.onMessage.
 */
package cn.jpush.android.api;

/**
 * Holds the fields of a pushed custom message; toString leaves out appId and senderId.
 */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;
    public String appId;
    public String senderId;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
