/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the base of the engine's objects, holding the
 * named attachments a caller hangs on them.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsObject {
    private final Map<String, Object> attachments = new HashMap<>();

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }
}
