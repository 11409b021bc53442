/*
 * Holds one server reply: a numeric status, a message, and the data as text that
 * RequestCipher.decrypt returns either as is or after Base64 decoding.
 */
package com.rallevel.app.entity;

/**
 * 接口响应：状态码、提示信息、数据（JSON 文本）
 */
public class CipherMsgEntity {
    private int statusCode;
    private String message;
    /**
     * May be null; decrypt then yields an empty string.
     */
    private String jsontxt;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJsontxt() {
        return jsontxt;
    }

    public void setJsontxt(String jsontxt) {
        this.jsontxt = jsontxt;
    }
}
