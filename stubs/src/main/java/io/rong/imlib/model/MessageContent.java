/*
 * RongCloud IM stand-in: the body of a message. Subclasses carry a @MessageTag, encode themselves
 * to bytes (sent to the backend stand-in as UTF-8 text) and have a byte[] constructor that
 * decodes them.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
