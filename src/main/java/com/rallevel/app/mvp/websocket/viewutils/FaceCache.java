/*
 * Tracks which screen is showing by storing a FaceEntitiy as JSON in the currentAccount
 * preference. set writes it and get parses it back on every call. The instance accessors and
 * isShowing read fields from that fresh parse, so a change made through set is seen at once and
 * nothing is cached.
 */
package com.rallevel.app.mvp.websocket.viewutils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rallevel.app.TheApp;
import com.rallevel.app.entity.FaceEntitiy;

/**
 * 当前界面（首页、打开的群聊），保存在设置的 currentAccount 中
 */
public class FaceCache {

    private static final FaceCache INSTANCE = new FaceCache();

    public static FaceCache getInstance() {
        return INSTANCE;
    }

    /**
     * 当前界面，未记录时为 null
     */
    public static FaceEntitiy get() {
        String json = TheApp.PF.getCurrentAccount();
        // A value that is empty or does not start with "{" yields null instead of being parsed.
        if (TextUtils.isEmpty(json) || !json.startsWith("{")) {
            return null;
        }
        return JSON.parseObject(json, FaceEntitiy.class);
    }

    public static void set(FaceEntitiy face) {
        TheApp.PF.setCurrentAccount(JSON.toJSONString(face));
    }

    public String getTargetType() {
        FaceEntitiy face = get();
        return face == null ? null : face.getTarget_type();
    }

    public String getSession_id() {
        FaceEntitiy face = get();
        return face == null ? null : face.getSession_id();
    }

    public String getMsg_type() {
        FaceEntitiy face = get();
        return face == null ? null : face.getMsg_type();
    }

    /**
     * 打开的群聊是否显示该会话的这类消息（chat_text 显示班级圈以外的消息）
     */
    public boolean isShowing(String sessionId, String msgType) {
        FaceEntitiy face = get();
        // String.valueOf turns a null sessionId into the text "null", so it matches only a stored
        // session id of "null".
        if (face == null || !"groupchat".equals(face.getType()) || !String.valueOf(sessionId).equals(face.getSession_id())) {
            return false;
        }
        // Example: an open group chat with no type filter shows every message. With "chat_text" it
        // shows every type except classes_article, and any other filter must equal msgType
        // exactly.
        if (TextUtils.isEmpty(face.getMsg_type())) {
            return true;
        }
        if ("chat_text".equals(face.getMsg_type())) {
            return !"classes_article".equals(msgType);
        }
        return face.getMsg_type().equals(msgType);
    }
}
