/*
 * Wraps one WebSocket message as an event type plus its content kept as unparsed text.
 */
package com.rallevel.app.entity;

/**
 * WebSocket 收发的消息：事件类型（msg、chat_resp、forceoff、other、ack、status）与事件内容（JSON 文本）
 */
public class WebSocketMsgEntity {

    private String event_type;
    /**
     * Stays a String; how to parse it depends on event_type.
     */
    private String event_content;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_content() {
        return event_content;
    }

    public void setEvent_content(String event_content) {
        this.event_content = event_content;
    }
}
