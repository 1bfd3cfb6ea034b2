/*
 * RongCloud IM stand-in: the kit's cached per-conversation settings.
 */
package io.rong.imkit;

import io.rong.imkit.model.ConversationKey;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public Conversation.ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        return RongIMClient.getInstance().getNotificationStatusFromCache(key.getTargetId());
    }
}
