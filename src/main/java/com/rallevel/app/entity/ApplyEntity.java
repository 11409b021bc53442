/*
 * Mutable holder for a single event_type string, read and written through its getter and setter.
 */
package com.rallevel.app.entity;

public class ApplyEntity {
    private  String event_type;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }
}
