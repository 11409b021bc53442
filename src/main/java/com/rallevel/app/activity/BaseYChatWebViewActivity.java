/*
 * Bridges a chat web page to local group chat storage and a websocket. Each @JavascriptInterface
 * method takes a JSON or id string from page script, hands it to the chat helpers, and returns a
 * string for the page to read. initGroupChatMsg stores the session id, target group id and message
 * type in fields. Sending, loading more, clearing history and member lookup later read those
 * fields, so the page must call it first. Class-circle posts go to several groups under ids of the
 * form id_groupId, and withdrawal uses the part before the underscore to recall every copy.
 */
package com.rallevel.app.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.jalletia.devring.util.NetworkUtil;
import com.rallevel.app.db.YChatFriend;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.entity.ChangeGroupDetailDataEntity;
import com.rallevel.app.entity.GroupChatDetailEntity;
import com.rallevel.app.entity.InitGroupChatMsgEntity;
import com.rallevel.app.entity.SendGroupYChatMsgEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.GroupAccountFactory;
import com.rallevel.app.mvp.websocket.YChatFriendUtils;
import com.rallevel.app.mvp.websocket.YChatMsgSender;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.mvp.websocket.YChatMsgUtils;
import com.rallevel.app.mvp.websocket.chat.GroupChatHelper;
import com.rallevel.app.mvp.websocket.db.GroupAccountDb;

import java.util.List;

public class BaseYChatWebViewActivity extends BaseYChatInformWebViewActivity {

    /**
     * Target group id set by initGroupChatMsg. Sending, loading more and member lookups address
     * this group, and sendClassesArticleMsg compares each listed group against it.
     */
    protected String targetId;
    /**
     * Message type set by initGroupChatMsg and passed on when the whole session history is
     * cleared.
     */
    protected String msgType;

    /**
     * 方法名：initGroupChatMsg
     * 描述：固定群聊：群聊页面初始化
     */
    @JavascriptInterface
    public String initGroupChatMsg(String sessionJson) {
        LogUtil.d("固定群聊:群聊页面初始化信息:"+sessionJson);

        String result="";
        // The parsed fields are stored on the activity so later bridge calls use the same session,
        // although the helper also receives them directly.
        InitGroupChatMsgEntity initGroupChatMsgEntity = JSON.parseObject(sessionJson, InitGroupChatMsgEntity.class);
        this.sessionId = initGroupChatMsgEntity.getSession_id();
        this.targetId = initGroupChatMsgEntity.getTarget_id();
        this.msgType = initGroupChatMsgEntity.getMsg_type();

        result = GroupChatHelper.initGroupChat(this,webView,sessionId,targetId,initGroupChatMsgEntity.getMsg_type());

        return result;
    }

    /**
     * 方法名：sendGroupChatMsg
     * 描述：固定群聊:群聊发送消息
     */
    @JavascriptInterface
    public String sendGroupChatMsg(String content) {
        LogUtil.d("固定群聊:群聊发送消息:"+content);
        String result="";
        SendGroupYChatMsgEntity entity = JSON.parseObject(content, SendGroupYChatMsgEntity.class);
        // The target comes from the stored targetId, not from the JSON, so this works only after
        // initGroupChatMsg. Message id, session id, type and content come from the page.
        result = YChatMsgSender.send(webSocket,targetId, entity.getId(), entity.getSession_id(), entity.getMsg_type(), entity.getContent());
        return result;
    }

    /**
     * 方法名：withdrawGroupChatMsg
     * 描述：固定群聊:群聊撤回消息
     */
    @JavascriptInterface
    public String withdrawGroupChatMsg(String msgId) {
        LogUtil.d("固定群聊:群聊撤回消息:"+msgId);
        // The page gets this 200 body whenever the network check passes. The 300 body is returned
        // only when no network is available, and then nothing is recalled.
        String result ="{\"statusCode\":200,\"message\":\"操作成功\"}";

        if(NetworkUtil.isNetworkAvailable(this)){
            //本地离线数据判断
            Long id = Long.parseLong(msgId);
            YChatMsg yChatMsg = com.jalletia.devring.DevRing.tableManager(YChatMsg.class).loadOne(id);
            // sendClassesArticleMsg sends each class-circle copy as id_groupId. When the origin id
            // has that form, for example "abc_12", the part before the first underscore, "abc",
            // finds all copies and each is recalled. Other messages are recalled alone.
            if("classes_article".equals(yChatMsg.getMsg_type())
                    && yChatMsg.getOrgin_msg_id().contains("_")){
                String origin_msg_id = yChatMsg.getOrgin_msg_id();
                String origin_id = origin_msg_id.substring(0,origin_msg_id.indexOf("_"));
                List<YChatMsg> msgList = YChatMsgUtils.findMsgsByOriginId(AccountHelper.getSchoolId(), AccountHelper.getUserAccountId(), origin_id);
                for (YChatMsg articleMsg : msgList) {
                    GroupChatHelper.recallMsg(webSocket,articleMsg,"tips_recall");
                }
            }else{
                GroupChatHelper.recallMsg(webSocket,yChatMsg,"tips_recall");
            }
        }else{
            ToastUtil.show("网络异常，请检查网络连接！");
            result ="{\"statusCode\":300,\"message\":\"网络异常\"}";
        }
        return result;
    }

    /**
     * 方法名：deleteGroupChatMsg
     * 描述：固定群聊:删除群聊消息
     */
    @JavascriptInterface
    public void deleteGroupChatMsg(String msgIds) {
        LogUtil.d("固定群聊:群聊删除消息:"+msgIds);
        // Deletes within the stored session. msgIds is passed through as one string, in whatever
        // format YChatMsgUtils.deleteMsgs reads.
        YChatMsgUtils.deleteMsgs(sessionId, msgIds);
    }

    /**
     * 方法名：ajaxMoreGroupChatMsg
     * 描述：固定群聊:群聊加载更多信息
     */
    @JavascriptInterface
    public String ajaxMoreGroupChatMsg(String moreMsgId) {
        LogUtil.d("固定群聊:群聊加载更多信息:"+moreMsgId);
        // Pages older messages for the current target group, starting from moreMsgId.
        return YChatMsgUtils.loadMoreMsgs(moreMsgId, targetId);
    }

    /**
     * 方法名：resendGroupChatMsg
     * 描述：重新发送离线消息
     */
    @JavascriptInterface
    public void resendGroupChatMsg(String msgId){
        LogUtil.d("固定群聊:重发消息："+msgId);
        GroupChatHelper.resendMsg(webSocket,msgId);
    }

    /**
     * 获取当前登录的用户
     */
    @JavascriptInterface
    public String getCurrentUser(){
        String result ="";
        // Looks up the logged-in user's own friend record by user id, school and account. When
        // none exists the page receives an empty string instead of JSON.
        YChatFriend friend = YChatFriendUtils.findFriend(AccountHelper.getUserId(),AccountHelper.getSchoolId(),AccountHelper.getUserAccountId());
        if(friend!=null){
            result = JSON.toJSONString(friend);
        }
        LogUtil.d("固定群聊:固定群聊获取当前用户信息:"+result);
        return result;
    }

    /**
     * 方法名：sendClassesArticleMsg
     * 描述：固定群聊 班级圈:发送班级圈消息，支持发送多个班级
     */
    @JavascriptInterface
    public String sendClassesArticleMsg(String content) {
        LogUtil.d("固定群聊:班级圈发送消息:"+content);
        String result="";
        SendGroupYChatMsgEntity entity = JSON.parseObject(content, SendGroupYChatMsgEntity.class);
        String group_ids = entity.getGroup_ids();
        // Only class-circle messages are sent. Any other msg_type returns the empty result without
        // sending anything.
        if("classes_article".equals(entity.getMsg_type())){
            //can send to many groups
            String[] group = group_ids.split(";");
            for (String _groupId : group) {
                if(!TextUtils.isEmpty(_groupId)){
                    LogUtil.d("发送多个班级的班级圈：group_id="+_groupId+"  个数："+group.length+"");
                    String msgId = entity.getId()+"_"+_groupId;//unique id
                    // Only the copy for the open group sets result. If targetId is not in the
                    // list, the page gets an empty string even though other groups were sent to.
                    if(targetId.equals(_groupId)){
                        result = YChatMsgSender.send(webSocket, targetId, msgId, entity.getSession_id(), entity.getMsg_type(), entity.getContent());
                    }else{
                        //another session
                        //ensure session exist
                        YChatMsgSession session = YChatMsgSessionUtils.findOrCreateSession(AccountHelper.getSchoolId(), AccountHelper.getUserAccountId(), "5", _groupId);
                        YChatMsgSender.send(webSocket,_groupId, msgId, String.valueOf(session.getId()), entity.getMsg_type(), entity.getContent());
                    }

                }
            }
        }
        return result;
    }


    /**
     * 方法名：getGroupChatDetail
     * 描述：固定群聊:获取群详情：群成员
     */
    @JavascriptInterface
    public String getGroupChatDetail(String groupChatDetailJson) {
        LogUtil.d("固定群聊:群详情:"+groupChatDetailJson);
        GroupChatDetailEntity entity = JSON.parseObject(groupChatDetailJson, GroupChatDetailEntity.class);
        // Builds the detail from the page's group id and count plus the stored session id, and
        // returns the helper's string unchanged.
        String content = GroupChatHelper.getGroupChatDetail(entity.getGroup_id(),sessionId,entity.getCount());
        LogUtil.d("群详情："+content);
        return content;
    }

    /**
     * 方法名：changeGroupDetailData
     * 描述：固定群聊:变更群详情(开启群宣、用户加入群聊)
     */
    @JavascriptInterface
    public void changeGroupDetailData(String changeGroupDetailJson) {
        LogUtil.d("修改群设置："+changeGroupDetailJson);
        ChangeGroupDetailDataEntity entity = JSON.parseObject(changeGroupDetailJson, ChangeGroupDetailDataEntity.class);
        // Applies the change described by the parsed entity; nothing is returned to the page.
        GroupChatHelper.changeGroupDetail(entity);
    }

    /**
     * 方法名：updateNickName
     * 描述：固定群聊:修改群昵称
     */
    @JavascriptInterface
    public void updateNickName(String updateNickNameJson) {
        LogUtil.d("修改群名称："+updateNickNameJson);
        // The raw JSON is passed unparsed, along with the web view.
        GroupChatHelper.updateNickName(webView,updateNickNameJson);
    }

    /**
     * 方法名：deleteAllmsgBySession
     * 描述：固定群聊:清空聊天记录
     */
    @JavascriptInterface
    public void deleteAllmsgBySession(String sessionId) {
        LogUtil.d("清空聊天记录："+sessionId);
        // Cached messages are cleared first, so a history already held in memory is not shown
        // again after the stored messages are deleted.
        if(cachedMsgs!=null){
            cachedMsgs.clear();
        }
        // Uses the session id passed by the page, which shadows the field, together with the
        // stored msgType.
        GroupChatHelper.deleteAllMsgs(sessionId,msgType);

    }

    /**
     * 方法名：getUserInfomation
     * 描述：固定群聊:获取个人信息
     */
    @JavascriptInterface
    public String getUserInfomation(String groupAccountId) {
        LogUtil.d("个人账户详情："+groupAccountId);
        // The member is looked up within the stored target group.
        YChatGroupAccount yChatGroupAccount = GroupChatHelper.getGroupAccount(targetId,groupAccountId);
        //添加/更新群成员
        if(yChatGroupAccount!=null){
            // A found member is written to the local group-account table with the inherited
            // extraInfo. A null lookup skips the save.
            GroupAccountDb.saveOrUpdate(yChatGroupAccount.getSchool_id(), yChatGroupAccount.getGroup_id(), yChatGroupAccount.getGroup_account_id(), yChatGroupAccount.getGroup_useraccount_id(),yChatGroupAccount.getUser_type(), extraInfo);
        }
        // The converted member is serialized as JSON for the page.
        String result  = JSON.toJSONString(GroupAccountFactory.convert(yChatGroupAccount));
        LogUtil.d("个人账户详情:"+result);
        return result;
    }

}
