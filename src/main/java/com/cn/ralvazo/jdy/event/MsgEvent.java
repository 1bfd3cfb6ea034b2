/*
 * A mutable message that holds an event type string, a text message and an optional payload of any
 * type. It is built through the constructors and then read or changed with plain getters and
 * setters.
 */
package com.cn.ralvazo.jdy.event;

public class MsgEvent {

    //事件类型
    private String eventType;
    //事件消息
    private String eventMessage;
    //数据
    private Object data;

    /**
     * Delegates to the three-argument constructor with a null payload, so getData returns null
     * until setData is called.
     */
    public MsgEvent(String eventType, String eventMessage) {
        this(eventType, eventMessage, null);
    }

    public MsgEvent(String eventType, String eventMessage, Object data) {
        this.eventType = eventType;
        this.eventMessage = eventMessage;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public String getEventType() {
        return eventType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
