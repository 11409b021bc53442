/*
 * Carries one event as a type string and an untyped payload.
 */
package com.rallevel.app.entity;

/**
 * EventBus 事件：类型与数据
 */
public class EventMsgEntity {
    private String type;
    /**
     * Declared as Object, so readers must cast according to type, and a wrong cast throws
     * ClassCastException.
     */
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
