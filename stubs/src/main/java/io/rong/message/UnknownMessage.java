/*
 * RongCloud IM stand-in: the body of a received message whose type this app has not registered;
 * it keeps the raw bytes so nothing is lost.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class UnknownMessage extends MessageContent {
    private final byte[] raw;

    public UnknownMessage(byte[] data) {
        raw = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] encode() {
        return raw;
    }
}
