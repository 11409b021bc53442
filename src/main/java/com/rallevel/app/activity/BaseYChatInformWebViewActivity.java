/*
 * Gives page JavaScript, through the "appNews" bridge set up by the parent, read and write access
 * to locally stored chat sessions and messages. Session calls list, delete, pin and mark unread by
 * id. Message calls work on the session last opened by initChatMsg, whose id is kept in a field
 * and used by later deletes.
 */
package com.rallevel.app.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.entity.ChatMsgSessionReadCountEntity;
import com.rallevel.app.entity.ChatMsgSessionTopEntity;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.mvp.websocket.YChatMsgUtils;
import com.rallevel.app.mvp.websocket.unread.UnreadCountUpdater;

import java.util.List;

public class BaseYChatInformWebViewActivity extends BaseWebSocketWebViewActivity {


    /**
     * Null until initChatMsg receives a non-empty id; deleteChatMsg relies on it, so a chat must
     * be opened first.
     */
    protected String sessionId;



    //MsgSession
    @JavascriptInterface
    public String initChat()
    {

        LogUtil.d("会话:查询消息列表");

        //重新获取
        return YChatMsgSessionUtils.listJson();

    }

    @JavascriptInterface
    public void deleteChat(String id)
    {
        LogUtil.d("会话:删除会话id=" + id);
        YChatMsgSessionUtils.delete(id);
    }

    @JavascriptInterface
    public void updateIsTop(String data)
    {
        LogUtil.d("会话:修改会话状态data=" + data);
        // The data JSON supplies the session id and is_top value.
        ChatMsgSessionTopEntity chatMsgSessionTopEntity = JSON.parseObject(data, ChatMsgSessionTopEntity.class);
        YChatMsgSessionUtils.updateTop(chatMsgSessionTopEntity.getId(), chatMsgSessionTopEntity.getIs_top());
    }

    @JavascriptInterface
    public void updateNoReadCount(String data)
    {
        LogUtil.d("会话:修改未读会话data=" + data);
        ChatMsgSessionReadCountEntity readCountEntity = JSON.parseObject(data, ChatMsgSessionReadCountEntity.class);
        YChatMsgSessionUtils.updateNoReadCount(readCountEntity);
    }

    @JavascriptInterface
    public int updateCount()
    {
        LogUtil.d("读取未读信息：updateCount");
        // Uses the same count that the parent uses for the tab badge after an account switch.
        return UnreadCountUpdater.countUnread("js调用updateCount");
    }

    //ChatMsg

    @JavascriptInterface
    public String initChatMsg(String chatSessionId)
    {
        // An empty id keeps the previously opened session, so the page can refresh without passing
        // the id again.
        if (!TextUtils.isEmpty(chatSessionId)) {
            sessionId = chatSessionId;
        }

        LogUtil.d("消息：初始化消息列表id=" + sessionId);

        List<YChatMsg> msgList;
        //重新获取
        msgList = YChatMsgUtils.queryMsgsByType("", sessionId, 10);

        // Serialized with fastjson so the page receives a JSON array string.
        String datas = JSONArray.toJSONString(msgList);

        LogUtil.d("初始化消息界面：" + datas);
        return datas;
    }

    @JavascriptInterface
    public void deleteChatMsg(String id)
    {
        LogUtil.d("消息：删除消息id=" + id);
        // Deletes within the remembered session, not one given by the page.
        YChatMsgUtils.deleteMsgs(sessionId, id);
    }

    //用于 “下拉加载”
    @JavascriptInterface
    public String ajaxMoreChatMsg(String oldestReadTime)
    {
        LogUtil.d("消息：加载更多消息data=" + oldestReadTime);

        // Paging uses the oldest loaded time as the cursor for the next batch.
        return YChatMsgUtils.loadMoreMsgs(oldestReadTime, "");
    }
}
