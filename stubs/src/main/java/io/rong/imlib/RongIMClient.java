/*
 * RongCloud IM stand-in: the IM client. RongCloud's servers can't be had here, so messages travel
 * through the backend stand-in (stubs.standin.StandinHttp: form POSTs to jdy.backend.url) and
 * this class keeps the local store (messages, conversations, top and do-not-disturb flags).
 * State changes on the main thread only; requests run in the background. After connect, the
 * client polls every jdy.im.poll.ms milliseconds (default 3000) while connected: new messages
 * reach the OnReceiveMessageListener and the store listeners, and conversations refresh.
 *
 * Backend endpoints (form fields -> JSON reply):
 *   POST /standin/im/connect (token)
 *        -> {"userId": "u1"}  or, for a token the backend does not know,
 *           {"error": 31004, "message": "..."}   (31009 = user blocked)
 *   POST /standin/im/send (token, targetId, type, objectName, content)
 *        type is the conversation type name ("private"); content is the MessageContent's
 *        encode() bytes as UTF-8 text. -> the stored message (shape below)
 *   POST /standin/im/messages (token, targetId, after)
 *        messages between the token's user and targetId with messageId > after, oldest first;
 *        an empty targetId means every message the user sent or received.
 *        -> {"messages": [message, ...]}
 *   POST /standin/im/conversations (token)
 *        -> {"conversations": [{"targetId": "u2", "type": "private", "unreadCount": 2,
 *                               "latestMessage": message}, ...]}   newest first
 *   POST /standin/im/read (token, targetId)
 *        marks targetId's messages to the user as read -> {"ok": true}
 *   message = {"messageId": 12, "fromUserId": "u1", "toUserId": "u2", "type": "private",
 *              "objectName": "RC:TxtMsg", "content": "{\"content\":\"hi\"}",
 *              "sentTime": 1700000000000, "read": false}
 *   messageId is a positive, increasing number assigned by the backend.
 */
package io.rong.imlib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.UnknownMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.standin.StandinHttp;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener sStatusListener;
    private static OnReceiveMessageListener sReceiveListener;
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();

    static {
        // Only these two object names decode by default in this stub, while the real SDK also
        // registers its image, voice and other built-in types; any other name becomes
        // UnknownMessage unless registerMessageType adds it.
        TYPES.put("RC:TxtMsg", TextMessage.class);
        TYPES.put("RC:InfoNtf", InformationNotificationMessage.class);
    }

    private String mToken;
    private String mUserId;
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final Map<Integer, Message> mMessages = new LinkedHashMap<>();
    private final List<Conversation> mConversations = new ArrayList<>();
    private final Set<String> mTop = new HashSet<>();
    private final Map<String, Conversation.ConversationNotificationStatus> mNotify = new HashMap<>();
    private final List<OnStoreChangedListener> mStoreListeners = new ArrayList<>();
    private long mLastServerId;
    private int mLastLocalId;
    private boolean mSyncing;
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (mToken != null && mStatus != ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                sync(true);
                StandinHttp.mainDelayed(this, pollInterval());
            }
        }
    };

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /** Makes a custom type (annotated with MessageTag, with a byte[] constructor) decodable. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    private static long pollInterval() {
        return Long.getLong("jdy.im.poll.ms", 3000L);
    }

    private void doConnect(final String token, final ConnectCallback callback) {
        StandinHttp.cancel(mPoll);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        StandinHttp.background(() -> {
            try {
                final JsonObject reply = StandinHttp.post("/standin/im/connect", "token", token);
                StandinHttp.main(() -> {
                    if (reply.has("error")) {
                        ConnectionErrorCode code = ConnectionErrorCode.valueOf((int) StandinHttp.num(reply, "error"));
                        setStatus(code == ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT
                                ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        if (callback != null) {
                            callback.onError(code);
                        }
                        return;
                    }
                    String userId = StandinHttp.str(reply, "userId");
                    if (!userId.equals(mUserId)) {
                        // Another user: the local store of the previous one is not shown.
                        mMessages.clear();
                        mConversations.clear();
                        mLastServerId = 0;
                    }
                    mToken = token;
                    mUserId = userId;
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    if (callback != null) {
                        // Always reports DATABASE_OPEN_SUCCESS, because no database is opened in
                        // this stub; the store is only these in-memory fields and is empty again
                        // on each process start, unlike the real SDK's on-device database.
                        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                        callback.onSuccess(userId);
                    }
                    sync(false);
                    StandinHttp.mainDelayed(mPoll, pollInterval());
                });
            } catch (IOException e) {
                StandinHttp.main(() -> {
                    setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    if (callback != null) {
                        callback.onError(ConnectionErrorCode.RC_NET_UNAVAILABLE);
                    }
                });
            }
        });
    }

    /** Stops receiving; the token is kept so a later connect can resume. */
    public void disconnect() {
        StandinHttp.cancel(mPoll);
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Disconnects and forgets the user and the local store. */
    public void logout() {
        disconnect();
        mToken = null;
        mUserId = null;
        mMessages.clear();
        mConversations.clear();
        mLastServerId = 0;
        notifyStore(null);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        if (sStatusListener != null) {
            sStatusListener.onChanged(status);
        }
    }

    /** Fetches new messages and the conversation list; notify=false for the first load. */
    private void sync(final boolean notify) {
        if (mSyncing || mToken == null) {
            return;
        }
        mSyncing = true;
        final String token = mToken;
        final long after = mLastServerId;
        StandinHttp.background(() -> {
            try {
                final JsonObject messages = StandinHttp.post("/standin/im/messages", "token", token,
                        "targetId", "", "after", String.valueOf(after));
                final JsonObject conversations = StandinHttp.post("/standin/im/conversations", "token", token);
                StandinHttp.main(() -> {
                    mSyncing = false;
                    if (!token.equals(mToken)) {
                        return;
                    }
                    if (mStatus == ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    }
                    List<Message> received = new ArrayList<>();
                    Set<String> targets = new HashSet<>();
                    for (JsonElement element : array(messages, "messages")) {
                        Message message = toMessage(element.getAsJsonObject());
                        mLastServerId = Math.max(mLastServerId, message.getMessageId());
                        if (mMessages.put(message.getMessageId(), message) == null) {
                            targets.add(message.getTargetId());
                            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                                received.add(message);
                            }
                        }
                    }
                    applyConversations(conversations);
                    for (String target : targets) {
                        notifyStore(target);
                    }
                    notifyStore(null);
                    if (notify && sReceiveListener != null) {
                        for (int i = 0; i < received.size(); i++) {
                            sReceiveListener.onReceived(received.get(i), received.size() - 1 - i);
                        }
                    }
                });
            } catch (IOException e) {
                StandinHttp.main(() -> {
                    mSyncing = false;
                    if (token.equals(mToken) && mStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    }
                });
            }
        });
    }

    private static JsonArray array(JsonObject reply, String name) {
        return reply.has(name) && reply.get(name).isJsonArray() ? reply.getAsJsonArray(name) : new JsonArray();
    }

    private Message toMessage(JsonObject json) {
        Message message = new Message();
        int id = (int) StandinHttp.num(json, "messageId");
        String from = StandinHttp.str(json, "fromUserId");
        boolean mine = from.equals(mUserId);
        message.setMessageId(id);
        message.setUId(String.valueOf(id));
        message.setSenderUserId(from);
        message.setTargetId(mine ? StandinHttp.str(json, "toUserId") : from);
        message.setConversationType(typeOf(StandinHttp.str(json, "type")));
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setObjectName(StandinHttp.str(json, "objectName"));
        message.setContent(decode(message.getObjectName(), StandinHttp.str(json, "content")));
        message.setSentTime(StandinHttp.num(json, "sentTime"));
        message.setReceivedTime(message.getSentTime());
        if (json.has("read") && json.get("read").getAsBoolean()) {
            message.getReceivedStatus().setRead();
        }
        return message;
    }

    private static Conversation.ConversationType typeOf(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    private static MessageContent decode(String objectName, String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type != null) {
            try {
                return type.getConstructor(byte[].class).newInstance((Object) data);
            } catch (ReflectiveOperationException e) {
                return new UnknownMessage(data);
            }
        }
        return new UnknownMessage(data);
    }

    private void applyConversations(JsonObject reply) {
        mConversations.clear();
        for (JsonElement element : array(reply, "conversations")) {
            JsonObject json = element.getAsJsonObject();
            Conversation conversation = Conversation.obtain(typeOf(StandinHttp.str(json, "type")),
                    StandinHttp.str(json, "targetId"), null);
            conversation.setUnreadMessageCount((int) StandinHttp.num(json, "unreadCount"));
            if (json.has("latestMessage") && json.get("latestMessage").isJsonObject()) {
                Message latest = toMessage(json.getAsJsonObject("latestMessage"));
                conversation.setLatestMessage(latest.getContent());
                conversation.setLatestMessageId(latest.getMessageId());
                conversation.setObjectName(latest.getObjectName());
                conversation.setSenderUserId(latest.getSenderUserId());
                conversation.setSentTime(latest.getSentTime());
                conversation.setReceivedTime(latest.getSentTime());
            }
            mConversations.add(conversation);
        }
        decorate();
    }

    /** Applies the local top and notification flags and orders top conversations first. */
    private void decorate() {
        for (Conversation conversation : mConversations) {
            conversation.setTop(mTop.contains(conversation.getTargetId()));
            conversation.setNotificationStatus(getNotificationStatusFromCache(conversation.getTargetId()));
        }
        Collections.sort(mConversations, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
    }

    private void notifyStore(String targetId) {
        for (OnStoreChangedListener listener : new ArrayList<>(mStoreListeners)) {
            listener.onStoreChanged(targetId);
        }
    }

    private static List<Conversation> filter(List<Conversation> all, Conversation.ConversationType[] types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : all) {
            boolean wanted = types == null || types.length == 0;
            for (int i = 0; !wanted && i < types.length; i++) {
                wanted = types[i] == conversation.getConversationType();
            }
            if (wanted) {
                list.add(conversation);
            }
        }
        return list;
    }

    public void sendMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        final MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        // The real SDK first saves an outgoing message locally and hands its id to onError on
        // failure; this stub stores nothing until the backend replies, so every error here carries
        // -1 as the message id.
        if (tag == null || mToken == null) {
            StandinHttp.main(() -> {
                if (callback != null) {
                    callback.onError(-1, tag == null ? ErrorCode.PARAMETER_ERROR : ErrorCode.IPC_DISCONNECT);
                }
            });
            return;
        }
        final String token = mToken;
        final String body = new String(content.encode(), StandardCharsets.UTF_8);
        StandinHttp.background(() -> {
            try {
                // pushContent and pushData are ignored in this stub and never reach the backend,
                // so no push notification text is sent, unlike the real SDK, which forwards them
                // for offline delivery.
                final JsonObject reply = StandinHttp.post("/standin/im/send", "token", token, "targetId", targetId,
                        "type", type.getName(), "objectName", tag.value(), "content", body);
                StandinHttp.main(() -> {
                    Message message = toMessage(reply);
                    mMessages.put(message.getMessageId(), message);
                    Conversation conversation = findConversation(targetId);
                    if (conversation == null) {
                        conversation = Conversation.obtain(type, targetId, null);
                        mConversations.add(conversation);
                    }
                    conversation.setLatestMessage(message.getContent());
                    conversation.setLatestMessageId(message.getMessageId());
                    conversation.setObjectName(message.getObjectName());
                    conversation.setSenderUserId(message.getSenderUserId());
                    conversation.setSentTime(message.getSentTime());
                    decorate();
                    notifyStore(targetId);
                    notifyStore(null);
                    if (callback != null) {
                        callback.onSuccess(message.getMessageId());
                    }
                });
            } catch (IOException e) {
                StandinHttp.main(() -> {
                    if (callback != null) {
                        callback.onError(-1, ErrorCode.RC_NET_UNAVAILABLE);
                    }
                });
            }
        });
    }

    /** Stores a message locally as if received; it is not sent anywhere. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        // The real SDK takes ids from its local database; here local messages count down from -1
        // (-1, -2, ...) so they cannot collide with backend ids, which are positive, and sync
        // never overwrites them.
        message.setMessageId(--mLastLocalId);
        message.setSenderUserId(senderId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag == null ? null : tag.value());
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        mMessages.put(message.getMessageId(), message);
        StandinHttp.main(() -> {
            notifyStore(message.getTargetId());
            if (callback != null) {
                callback.onSuccess(message);
            }
        });
    }

    public void getMessage(final int messageId, final ResultCallback<Message> callback) {
        StandinHttp.main(() -> callback.onSuccess(mMessages.get(messageId)));
    }

    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        Set<String> targets = new HashSet<>();
        for (int id : messageIds) {
            // Removal touches only the in-memory store and the backend is not told, unlike the
            // real SDK, where deletion from its database lasts; a later getLatestMessages refetch
            // puts backend messages back.
            Message removed = mMessages.remove(id);
            if (removed != null) {
                targets.add(removed.getTargetId());
            }
        }
        StandinHttp.main(() -> {
            for (String target : targets) {
                notifyStore(target);
            }
            if (callback != null) {
                callback.onSuccess(!targets.isEmpty());
            }
        });
    }

    /** Messages of one conversation, newest first, at most count of them (server and local ones). */
    public void getLatestMessages(final Conversation.ConversationType type, final String targetId, final int count,
                                  final ResultCallback<List<Message>> callback) {
        if (mToken == null) {
            StandinHttp.main(() -> callback.onSuccess(latest(targetId, count)));
            return;
        }
        final String token = mToken;
        StandinHttp.background(() -> {
            JsonObject reply = null;
            try {
                // The real SDK answers from its local database alone; this stub asks the backend
                // for the whole conversation (after 0) on every call, merges it in, then trims to
                // count locally, e.g. 40 stored messages with count 20 return the newest 20.
                reply = StandinHttp.post("/standin/im/messages", "token", token, "targetId", targetId, "after", "0");
            } catch (IOException e) {
                // The local store still answers.
            }
            final JsonObject messages = reply;
            StandinHttp.main(() -> {
                if (messages != null && token.equals(mToken)) {
                    for (JsonElement element : array(messages, "messages")) {
                        Message message = toMessage(element.getAsJsonObject());
                        mMessages.put(message.getMessageId(), message);
                    }
                }
                callback.onSuccess(latest(targetId, count));
            });
        });
    }

    private List<Message> latest(String targetId, int count) {
        List<Message> list = getCachedMessages(targetId);
        Collections.reverse(list);
        return list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    /** The local store's messages of one conversation, oldest first (used by the kit's views). */
    public List<Message> getCachedMessages(String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : mMessages.values()) {
            if (message.getTargetId() != null && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
        return list;
    }

    /** The local conversation list as of the last sync (used by the kit's unread observers). */
    public List<Conversation> getCachedConversations() {
        return new ArrayList<>(mConversations);
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback, final Conversation.ConversationType... types) {
        if (mToken == null) {
            StandinHttp.main(() -> callback.onSuccess(filter(mConversations, types)));
            return;
        }
        final String token = mToken;
        StandinHttp.background(() -> {
            JsonObject reply = null;
            try {
                // Unlike the real SDK, which reads conversations from its local database, each
                // call here refreshes the whole list from the backend and reapplies the local top
                // and notification flags before filtering.
                reply = StandinHttp.post("/standin/im/conversations", "token", token);
            } catch (IOException e) {
                // Answered from the local store below.
            }
            final JsonObject conversations = reply;
            StandinHttp.main(() -> {
                if (conversations != null && token.equals(mToken)) {
                    applyConversations(conversations);
                }
                callback.onSuccess(filter(mConversations, types));
            });
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        getUnreadCount(callback);
    }

    public void getUnreadCount(final ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        getConversationList(new ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                int count = 0;
                for (Conversation conversation : conversations) {
                    count += conversation.getUnreadMessageCount();
                }
                callback.onSuccess(count);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        }, types);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, final String targetId,
                                          final ResultCallback<Boolean> callback) {
        Conversation conversation = findConversation(targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        for (Message message : getCachedMessages(targetId)) {
            message.getReceivedStatus().setRead();
        }
        notifyStore(null);
        if (mToken == null) {
            if (callback != null) {
                StandinHttp.main(() -> callback.onSuccess(true));
            }
            return;
        }
        final String token = mToken;
        StandinHttp.background(() -> {
            boolean ok;
            try {
                // Besides clearing the local counts, this stub also posts the read mark to the
                // backend, so the next sync's unreadCount stays at zero; if that post fails, the
                // local counts are already cleared but the callback gets RC_NET_UNAVAILABLE.
                StandinHttp.post("/standin/im/read", "token", token, "targetId", targetId);
                ok = true;
            } catch (IOException e) {
                ok = false;
            }
            final boolean done = ok;
            StandinHttp.main(() -> {
                if (callback == null) {
                    return;
                }
                if (done) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                }
            });
        });
    }

    private Conversation findConversation(String targetId) {
        for (Conversation conversation : mConversations) {
            if (conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, final boolean isTop,
                                     final ResultCallback<Boolean> callback) {
        if (isTop) {
            // Top flags live only in this client's memory and are never sent to the backend,
            // unlike the real SDK, which saves them with the conversation; decorate then re-sorts
            // so top conversations come first, newest first within each group.
            mTop.add(targetId);
        } else {
            mTop.remove(targetId);
        }
        decorate();
        notifyStore(null);
        if (callback != null) {
            StandinHttp.main(() -> callback.onSuccess(true));
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // Like the top flags, this status is kept only in memory in this stub and never sent to
        // the backend; targets never set fall back to NOTIFY in getNotificationStatusFromCache.
        mNotify.put(targetId, status);
        decorate();
        if (callback != null) {
            StandinHttp.main(() -> callback.onSuccess(status));
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, final String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        StandinHttp.main(() -> callback.onSuccess(getNotificationStatusFromCache(targetId)));
    }

    public Conversation.ConversationNotificationStatus getNotificationStatusFromCache(String targetId) {
        Conversation.ConversationNotificationStatus status = mNotify.get(targetId);
        return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
    }

    public void addStoreListener(OnStoreChangedListener listener) {
        if (!mStoreListeners.contains(listener)) {
            mStoreListeners.add(listener);
        }
    }

    public void removeStoreListener(OnStoreChangedListener listener) {
        mStoreListeners.remove(listener);
    }

    /** Stand-in hook for the kit's views: targetId's messages changed, or the list (null). */
    public interface OnStoreChangedListener {
        void onStoreChanged(String targetId);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int code;
            private final String message;

            ConnectionStatus(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS,
        DATABASE_OPEN_ERROR
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1),
        RC_NET_UNAVAILABLE(30002),
        RC_CONN_ID_REJECT(31002),
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_NOT_AUTHRORIZED(31005),
        RC_CONN_USER_BLOCKED(31009),
        RC_DISCONN_KICK(31010);

        private final int code;

        ConnectionErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        public static ConnectionErrorCode valueOf(int code) {
            for (ConnectionErrorCode value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    public enum ErrorCode {
        IPC_DISCONNECT(-2, "IPC is not connected"),
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }
}
