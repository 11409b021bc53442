package com.rallevel.app.mvp.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.db.greendao.YChatMsgDao;
import com.rallevel.app.entity.ChatMsgMoreEntity;
import com.rallevel.app.entity.EventContentBean;
import com.rallevel.app.entity.SendYChatMsgEntity;
import com.rallevel.app.tools.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 自定义聊天室消息
 */
public class YChatMsgUtils {

    /**
     * 插入消息
     */
    public static YChatMsg insertEventMsg(EventContentBean contentBean, YChatMsgSession msgSession) {
        YChatMsg localMessage = new YChatMsg();
        localMessage.setUseraccount_id(contentBean.getUseraccount_id());
        if (!TextUtils.isEmpty(contentBean.getAccount_id())) {
            localMessage.setAccount_id(contentBean.getAccount_id());
        }
        localMessage.setSession_id(String.valueOf(msgSession.getId()));
        localMessage.setSender_id(contentBean.getSender_id());
        localMessage.setMsg_type(contentBean.getMsg_type());
        localMessage.setContent(contentBean.getContent());
        localMessage.setStatus(contentBean.getStatus());
        localMessage.setCreate_at(msgSession.getLast_msg_time());
        localMessage.setUpdate_at(msgSession.getLast_msg_time());
        localMessage.setOrgin_msg_id(contentBean.getMsg_id());
        if ("on".equals(contentBean.getCreate_state())) {
            localMessage.setMsg_time(System.currentTimeMillis());
        } else {
            localMessage.setMsg_time(contentBean.getCreate_at());
        }
        localMessage.setYchatmsg_unique(contentBean.getUseraccount_id() + contentBean.getAccount_id() + msgSession.getId() + contentBean.getMsg_id());

        //添加唯一识别码，由useraccount_id、account_id、session id和msg_id组成，做唯一约束
        //插入失败时返回一条只带结果码(status)和错误信息(msg_type)的消息
        String resultCode = "other";
        String resultMsg  = "插入消息异常";
        try {
            boolean inserted = com.jalletia.devring.DevRing.tableManager(YChatMsg.class).insertOne(localMessage);
            if (inserted) {
                resultCode = "succeed";
            } else {
                resultCode = "other";
            }
        } catch (Exception ex) {
            if (ex.getMessage().contains("UNIQUE")) {
                LogUtil.e("插入消息违反唯一约束异常："+ex.getMessage());
                resultCode = "unique";
            } else {
                resultMsg = "插入消息异常："+ex.getMessage();
                LogUtil.e(resultMsg);
                resultCode = "other";
            }
        }
        if ("succeed".equals(resultCode)){
            return localMessage;
        }else{
            YChatMsg newMsg = new YChatMsg();
            newMsg.setStatus(resultCode);
            newMsg.setMsg_type(resultMsg);
            return newMsg;
        }
    }

    /**
     * 查询消息 页面初始化进来查询消息
     *
     * @param msgType 为空时查询全部
     * @param chatId  聊天ID
     */
    public static List<SendYChatMsgEntity> querySendMsgs(String msgType, String chatId, int limit) {
        return toSendMsgEntities(queryMsgsByType(msgType, chatId, limit));
    }

    /**
     * 根据msg_type获取最新的消息
     *
     * @param msgType 为空时查询全部
     */
    public static List<YChatMsg> queryMsgsByType(String msgType, String chatId, int limit) {
        List<YChatMsg> msgList = null;
        try {
            QueryBuilder<YChatMsg> queryBuilder = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                    .queryBuilder();
            if (TextUtils.isEmpty(msgType)) {
                msgList = queryBuilder
                        .where(YChatMsgDao.Properties.Session_id.eq(chatId))
                        .orderDesc(YChatMsgDao.Properties.Msg_time)
                        .orderDesc(YChatMsgDao.Properties.Id)
                        .limit(limit)
                        .list();
            } else if ("chat_text".equals(msgType)) {
                msgList = queryBuilder
                        .where(YChatMsgDao.Properties.Msg_type.notEq("classes_article")
                                , YChatMsgDao.Properties.Session_id.eq(chatId))
                        .orderDesc(YChatMsgDao.Properties.Msg_time)
                        .orderDesc(YChatMsgDao.Properties.Id)
                        .limit(limit)
                        .list();
            } else {
                msgList = queryBuilder
                        .where(YChatMsgDao.Properties.Msg_type.eq(msgType)
                                , YChatMsgDao.Properties.Session_id.eq(chatId))
                        .orderDesc(YChatMsgDao.Properties.Msg_time)
                        .orderDesc(YChatMsgDao.Properties.Id)
                        .limit(limit)
                        .list();
            }
            LogUtil.d("根据id查询消息：" + JSON.toJSONString(msgList));
        } catch (Exception ex) {
            LogUtil.e("获取消息类别异常：" + ex.getMessage());
            msgList = new ArrayList<>();
        }
        return msgList;
    }

    /**
     * 分页查询消息
     * @param msgType 为空时查询全部
     * @param lastId 上一页最后一条消息的id
     */
    public static List<SendYChatMsgEntity> queryMsgPage(String msgType, String chatId, Long lastId, int limit) {
        List<YChatMsg> msgList = null;
        try {
            if (TextUtils.isEmpty(msgType)) {
                YChatMsg lastMsg = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                        .queryBuilder()
                        .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                                , YChatMsgDao.Properties.Id.eq(lastId))
                        .unique();
                Long lastMsgTime = lastMsg.getMsg_time();
                msgList = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                        .queryBuilder()
                        .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                                , olderThan(lastMsgTime, lastId))
                        .orderDesc(YChatMsgDao.Properties.Msg_time)
                        .orderDesc(YChatMsgDao.Properties.Id)
                        .limit(limit)
                        .list();
            } else {
                QueryBuilder<YChatMsg> queryBuilder = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                        .queryBuilder();
                if ("chat_text".equals(msgType)) {

                    YChatMsg lastMsg = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                            .queryBuilder()
                            .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                                    , YChatMsgDao.Properties.Msg_type.notEq("classes_article")
                                    , YChatMsgDao.Properties.Id.eq(lastId))
                            .unique();

                    Long lastMsgTime = lastMsg.getMsg_time();
                    msgList = queryBuilder
                            .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                                    , YChatMsgDao.Properties.Msg_type.notEq("classes_article")
                                    , olderThan(lastMsgTime, lastId))
                            .orderDesc(YChatMsgDao.Properties.Msg_time)
                            .orderDesc(YChatMsgDao.Properties.Id)
                            .limit(limit)
                            .list();
                } else {
                    YChatMsg lastMsg = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                            .queryBuilder()
                            .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                                    , YChatMsgDao.Properties.Msg_type.eq(msgType)
                                    , YChatMsgDao.Properties.Id.eq(lastId))
                            .unique();

                    Long lastMsgTime = lastMsg.getMsg_time();
                    msgList = queryBuilder
                            .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                                    , YChatMsgDao.Properties.Msg_type.eq(msgType)
                                    , olderThan(lastMsgTime, lastId))
                            .orderDesc(YChatMsgDao.Properties.Msg_time)
                            .orderDesc(YChatMsgDao.Properties.Id)
                            .limit(limit)
                            .list();
                }
            }
        } catch (Exception ex) {
            LogUtil.d("查询分页异常：" + ex.getMessage());
            msgList = new ArrayList<>();
        }
        return toSendMsgEntities(msgList);
    }

    /**
     * 比上一页最后一条更早的消息：时间更早，或时间相同而 id 更小（同页面的排序）
     */
    private static WhereCondition olderThan(Long lastMsgTime, Long lastId) {
        return new WhereCondition.StringCondition("(MSG_TIME<? OR (MSG_TIME=? AND _id<?))", lastMsgTime, lastMsgTime, lastId);
    }

    /**
     * 转化消息类型
     */
    public static List<SendYChatMsgEntity> toSendMsgEntities(List<YChatMsg> messageList) {
        ArrayList<SendYChatMsgEntity> sendMsgList = new ArrayList<>();
        for (YChatMsg msg : messageList) {
            SendYChatMsgEntity entity = new SendYChatMsgEntity();
            entity.setId(msg.getId());
            entity.setUseraccount_id(msg.getUseraccount_id());
            entity.setAccount_id(msg.getAccount_id());
            entity.setSession_id(msg.getSession_id());
            entity.setSender_id(msg.getSender_id());
            entity.setMsg_type(msg.getMsg_type());
            entity.setContent(JSON.parseObject(msg.getContent()));
            entity.setStatus(msg.getStatus());
            entity.setRecall_summary(msg.getRecall_summary());
            if (msg.getCreate_at() != null) {
                entity.setCreate_at(DateUtils.formatDate(new Date(msg.getCreate_at())));
            }
            entity.setOrgin_msg_id(msg.getOrgin_msg_id());
            entity.setMsg_time(msg.getMsg_time());
            if (msg.getUpdate_at() != null) {
                entity.setUpdate_at(DateUtils.formatDate(new Date(msg.getUpdate_at())));
                entity.setOld_update_at(msg.getUpdate_at());
            }
            sendMsgList.add(entity);
        }
        return sendMsgList;
    }

    /**
     * 删除消息
     *
     * @param msgIds 以逗号分隔的消息id
     */
    public static void deleteMsgs(String classChatId, String msgIds) {
        try {
            String[] split = msgIds.split(",");
            //批量删除消息
            for (String msgId : split) {
                if (!TextUtils.isEmpty(msgId)) {
                    com.jalletia.devring.DevRing.tableManager(YChatMsg.class).deleteOneByKey(Long.parseLong(msgId));
                }
            }
            YChatMsgSessionUtils.refreshSession(classChatId);
        } catch (Exception ex) {
            LogUtil.e("删除消息异常：" + ex.getMessage());
        }
    }

    /**
     * @param morejson { "session_id":"1" , "msg_type":"","last_id":""}
     */
    public static String loadMoreMsgs(String morejson,String groupId) {
        String json = "";
        try {
            ChatMsgMoreEntity moreEntity = JSON.parseObject(morejson, ChatMsgMoreEntity.class);
            List<SendYChatMsgEntity> list = new ArrayList<>();
            if (TextUtils.isEmpty(moreEntity.getMsg_type())) {
                list = queryMsgPage(moreEntity.getMsg_type(), moreEntity.getSession_id(), Long.valueOf(Long.parseLong(moreEntity.getLast_id())), 10);
                json = JSONArray.toJSONString(list);
            } else {
                list = queryMsgPage(moreEntity.getMsg_type(), moreEntity.getSession_id(), Long.valueOf(Long.parseLong(moreEntity.getLast_id())), 10);
                json = JSONArray.toJSONString(ChatMsgProcessor.process(list,groupId,null));
            }
            LogUtil.d("分页：" + json);
        } catch (Exception ex) {
            LogUtil.e("加载更多消息异常：" + ex.getMessage());
        }
        return json;
    }

    /**
     * 根据消息id查找更新消息
     */
    public static YChatMsg findMsg(String accountId, String useraccountId, String msgId) {
        YChatMsg chatMsg = null;
        try {
            chatMsg = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Account_id.eq(accountId)
                            , YChatMsgDao.Properties.Useraccount_id.eq(useraccountId)
                            , YChatMsgDao.Properties.Orgin_msg_id.eq(msgId))
                    .unique();
        } catch (Exception ex) {
            LogUtil.e("查找消息异常：" + ex.getMessage());
        }
        LogUtil.d("更新响应消息查找消息：" + JSON.toJSONString(chatMsg));
        return chatMsg;
    }

    /**
     * 查找原始消息id中包含msgId的消息
     */
    public static List<YChatMsg> findMsgsByOriginId(String accountId, String useraccountId, String msgId) {
        List<YChatMsg> chatMsgList=null;
        try {
            chatMsgList=com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Account_id.eq(accountId)
                            ,YChatMsgDao.Properties.Useraccount_id.eq(useraccountId)
                            , YChatMsgDao.Properties.Orgin_msg_id.like("%"+msgId+"%"))
                    .list();
        } catch (Exception ex) {
            LogUtil.e("查找消息异常："+ex.getMessage());
        }
        LogUtil.d("查找相同common_msg_id消息："+JSON.toJSONString(chatMsgList));
        return chatMsgList;
    }


    /**
     * 查询未读消息
     */
    public static int countUnread(String classChatId, String msg_type) {
        long count = 0;
        try {
            count = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                    .queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(classChatId)
                            , YChatMsgDao.Properties.Msg_type.eq(msg_type)
                            , YChatMsgDao.Properties.Status.eq("0"))
                    .count();
        } catch (Exception ex) {
            LogUtil.e("查询班级圈未读数异常：" + ex.getMessage());
        }

        LogUtil.d("查询群聊未读数：msg_type=" + msg_type + "   count=" + count);

        return (int) count;
    }

    /**
     * 查询两种消息类型的未读数
     */
    public static int countUnreadByTypes(String classChatId, String msgtype1,String msgtype2) {
        long result = 0;
        try {
            QueryBuilder<YChatMsg> queryBuilder = com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                    .queryBuilder();
            result = queryBuilder.where(
                    queryBuilder.or(YChatMsgDao.Properties.Msg_type.eq(msgtype1), YChatMsgDao.Properties.Msg_type.eq(msgtype2))
                    , YChatMsgDao.Properties.Session_id.eq(classChatId)
                    ,YChatMsgDao.Properties.Status.eq("0"))
                    .count();
            List<YChatMsg> list = queryBuilder
                    .where(
                            YChatMsgDao.Properties.Session_id.eq(classChatId)
                            , YChatMsgDao.Properties.Status.eq("0")
                            , queryBuilder.or(YChatMsgDao.Properties.Msg_type.eq(msgtype1), YChatMsgDao.Properties.Msg_type.eq(msgtype2))
                    )
                    .list();
            LogUtil.d("多条件查询list："+JSON.toJSONString(list));
        } catch (Exception ex) {
            LogUtil.e("查询班级圈未读数异常："+ex.getMessage());
        }
        return (int) result;
    }

    /**
     * 更新本地消息
     */
    public static void updateMsg(YChatMsg chatMsg) {
        try {
            com.jalletia.devring.DevRing.tableManager(YChatMsg.class).insertOrReplaceOne(chatMsg);
        } catch (Exception ex) {
            LogUtil.e("更新该消息异常："+ex.getMessage());
        }
    }

    /**
     * 批量修改状态 已读
     */
    public static void markMsgsRead(List<YChatMsg> chatMsgs) {
        try {
            for (int i = 0; i < chatMsgs.size(); i++) {
                YChatMsg msg = chatMsgs.get(i);
                msg.setStatus("1");
                chatMsgs.set(i,msg);
            }
            com.jalletia.devring.DevRing.tableManager(YChatMsg.class).updateSome(chatMsgs);
        } catch (Exception ex) {
            LogUtil.e("批量修改消息异常："+ex.getMessage());
        }
    }


    /**
     * 根据msg_type和状态获取消息
     */
    public static List<YChatMsg> queryMsgsByStatus(String type, String chatId, String status) {
        List<YChatMsg> msgList = null;
        try {
            msgList = com.jalletia.devring.DevRing.tableManager(YChatMsg.class).queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                            , YChatMsgDao.Properties.Msg_type.eq(type)
                            , YChatMsgDao.Properties.Status.eq(status))
                    .list();
        } catch (Exception ex) {
            LogUtil.e("获取消息类别异常："+ex.getMessage());
            msgList = new ArrayList<>();
        }
        return msgList;
    }

    /**
     * 根据两种msg_type和状态获取消息
     */
    public static List<YChatMsg> queryMsgsByTypesAndStatus(String type1,String type2, String chatId, String status) {
        List<YChatMsg> msgList = null;
        try {
            QueryBuilder<YChatMsg> queryBuilder= com.jalletia.devring.DevRing.tableManager(YChatMsg.class)
                    .queryBuilder();
            msgList = queryBuilder
                    .where(
                            YChatMsgDao.Properties.Session_id.eq(chatId)
                            , YChatMsgDao.Properties.Status.eq(status)
                            , queryBuilder.or(YChatMsgDao.Properties.Msg_type.eq(type1), YChatMsgDao.Properties.Msg_type.eq(type2))
                    )
                    .list();
        } catch (Exception ex) {
            LogUtil.e("获取消息类别异常："+ex.getMessage());
            msgList = new ArrayList<>();
        }
        return msgList;
    }

    /**
     * 获取不是指定msg_type的消息
     */
    public static List<YChatMsg> queryMsgsExcludingType(String chatId, String type) {
        List<YChatMsg> msgList = null;
        try {
            msgList = com.jalletia.devring.DevRing.tableManager(YChatMsg.class).queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(chatId)
                            ,YChatMsgDao.Properties.Msg_type.notEq(type))
                    .list();
        } catch (Exception ex) {
            LogUtil.e("获取消息类别异常："+ex.getMessage());
            msgList = new ArrayList<>();
        }
        return msgList;
    }


    /**
     * 生成唯一ID：前缀 + 当前时间戳 + 5位随机数字
     */
    public static String generateUniqueId(String chatType) {
        long timestamp = new Date().getTime();
        Random random = new Random();
        String randomNumber = "";
        for (int i = 0; i < 5; i++) {
            int randomDigit = random.nextInt(10);
            randomNumber += randomDigit;
        }
        return chatType + timestamp+randomNumber;
    }
}
