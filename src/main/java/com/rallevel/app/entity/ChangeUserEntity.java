/*
 * Mutable holder for one ruid string with a plain getter and setter.
 */
package com.rallevel.app.entity;

public class ChangeUserEntity {
    private String ruid;

    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }
}
