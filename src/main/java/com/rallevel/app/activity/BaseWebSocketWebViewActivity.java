/*
 * Runs the app's chat WebSocket inside the web view screen and turns its events into page updates
 * and local storage. initPresenters starts a 50-second heartbeat, asks the presenter for profile
 * data and opens the socket when a login key exists. Each socket message is routed by event type:
 * forced logout, chat messages saved as sessions, or chat replies. Profile results come back
 * through onListTargetInfoSucceed and are stored or applied according to their flag. An account
 * switch reconnects with the new login key, and onDestroy stops the heartbeat and releases the
 * subscription.
 */
package com.rallevel.app.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.R;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.entity.AccountInfoEntity;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.EventContentBean;
import com.rallevel.app.entity.FaceEntitiy;
import com.rallevel.app.entity.UserInfoEntity;
import com.rallevel.app.entity.WebSocketMsgEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.login.SessionManager;
import com.rallevel.app.mvp.websocket.ChatRespHandler;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.mvp.websocket.EventMsgHandler;
import com.rallevel.app.mvp.websocket.UserInfoSync;
import com.rallevel.app.mvp.websocket.GroupAccountFactory;
import com.rallevel.app.mvp.websocket.WebSocketSender;
import com.rallevel.app.mvp.websocket.listener.ReconnectListener;
import com.rallevel.app.mvp.websocket.listener.WebSocketListener;
import com.rallevel.app.mvp.websocket.message.ChatMsgPusher;
import com.rallevel.app.mvp.websocket.message.MsgSessionSaver;
import com.rallevel.app.mvp.websocket.model.WebSocketDataSource;
import com.rallevel.app.mvp.websocket.presenter.WebSocketPresenter;
import com.rallevel.app.mvp.websocket.presenter.WebSocketSubscriptionManager;
import com.rallevel.app.mvp.websocket.report.ReportSender;
import com.rallevel.app.mvp.websocket.unread.UnreadCountUpdater;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.rallevel.app.mvp.websocket.viewutils.FaceCache;
import com.rallevel.app.mvp.websocket.viewutils.TabBadgeUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.WebSocket;

/**
 * 在WebViewActivity之上处理WebSocket业务的Activity
 */
public class BaseWebSocketWebViewActivity extends BaseUpdateWebViewActivity implements
        WebSocketListener,
        ReconnectListener
{

    /**
     * Stays null until onOpenWebSocket runs, so the heartbeat and senders may see null before the
     * first connection opens.
     */
    protected WebSocket webSocket;
    private WebSocketSubscriptionManager webSocketManager;

    protected WebSocketPresenter webSocketPresenter;

    /**
     * Delay in milliseconds for Handler.postDelayed, giving one heartbeat every 50 seconds.
     */
    private final int heartBeatInterval = 50000;
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, and
     * the heartbeat runs on that thread.
     */
    private Handler handler = new Handler();

    private String wsUrl;

    @BindView(R.id.networkLL)
    View networkLL;
    @BindView(R.id.networkTv)
    TextView networkTv;

    @Override
    protected void initBadge()
    {
        super.initBadge();

        // Exposes this activity to page JavaScript as "appNews", which makes every
        // @JavascriptInterface method here and in subclasses callable from the page.
        webView.addJavascriptInterface(this, "appNews");
    }


    @Override
    protected void initPresenters()
    {
        // The heartbeat is scheduled before the socket exists, which works because the runnable
        // skips sending while webSocket is null.
        super.initPresenters();

        //run a heartbeat
        handler.postDelayed(heartBeatRunnable, heartBeatInterval);


        //open websocket
        webSocketManager = new WebSocketSubscriptionManager(this, this);
        webSocketPresenter = new WebSocketPresenter(this, new WebSocketDataSource(), this);
        if (!TextUtils.isEmpty(AccountHelper.getLoginKey())) {
            // Requests all profile flags at once; since "1,2,3,4,5" contains "1", handleTargetInfo
            // stores the result as the user's own info.
            webSocketPresenter.listTargetInfo("1,2,3,4,5");
        }

        if (!TextUtils.isEmpty(AccountHelper.getLoginKey())) {
            wsUrl = AppConfig.buildWsUrl(AccountHelper.getLoginKey());

            // The subscription is kept so SessionManager.release can close it on forced logout or
            // destroy.
            webSocketSubscriber = webSocketManager.connect(wsUrl);
        }
    }

    /**
     * 页面已在服务器上切换了账号（与应用共用会话）：先取会话所在账号的本人资料，收到后再切换
     */
    @JavascriptInterface
    @Override
    public void changeUser()
    {
        // The switch itself is deferred: handleTargetInfo sees the msgId "changeUser", stores the
        // fetched info and only then calls super.changeUser().
        webSocketPresenter.listTargetInfo("1", "changeUser", "", "");
    }

    @Override
    public void changeAcount()
    {
        super.changeAcount();

        LogUtil.d("--------------BaseWebSocketWebViewActivity");
        // An empty account id means the switch has no account to load, so nothing is refreshed or
        // reconnected.
        String useraccountId = AccountHelper.getUserAccountId();
        if (!TextUtils.isEmpty(useraccountId)) {
            String userInfo = TheApp.PF.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                UserInfoEntity userInfoEntity = JSON.parseObject(userInfo, UserInfoEntity.class);
                UserInfoSync.applyUserInfo(userInfoEntity);
            }

            // The tab badge is recounted from local data, because the unread total belongs to the
            // previous account.
            int numUnread = UnreadCountUpdater.countUnread("切换账号更新tab显示未读条数");
            TabBadgeUpdater.update(this, webView, numUnread);
            // Reconnects so the socket URL is built from the new account's login key.
            connectWebSocket();
            if (webSocketPresenter != null) {
                // Flag "1" is left out because own info was already stored; the exact flag
                // "2,3,4,5" also lets handleTargetInfo reload the index page.
                webSocketPresenter.listTargetInfo("2,3,4,5");
            } else {
                ToastUtil.show("获取资料信息出错");
            }
        } else {
            LogUtil.e("切换账号获取useraccountId出错");
        }

    }

    @Override
    public void onOpenWebSocket(WebSocket webSocket)
    {
        this.webSocket = webSocket;
        networkLL.setVisibility(View.GONE);

        // Reports status "1" on open; onReconnectWebSocket reports "3".
        ReportSender.sendStatus(this, webView, this.webSocket, "1");
    }


    @Override
    public void onMessageWebSocket(WebSocketMsgEntity webSocketMsgEntity)
    {
        // Any exception from handling is logged and swallowed, so one bad message does not reach
        // the socket listener.
        try {
            handleMessage(webSocketMsgEntity);
        } catch (Exception ex) {
            LogUtil.e("onMessageWebSocket消息处理异常：" + ex.getMessage());
        }
    }

    /**
     * 处理websocket推送过来的消息
     */
    private void handleMessage(WebSocketMsgEntity webSocketMsgEntity)
    {
        // A null entity also takes this branch and gets the "not developed" reply. Event types not
        // matched below are ignored.
        if (webSocketMsgEntity == null || "other".equals(webSocketMsgEntity.getEvent_type())) {
            //自定义事件： 功能还未开发
            WebSocketSender.sendText(webSocket, "Android:This feature is not developed;", 1);
        } else if ("forceoff".equals(webSocketMsgEntity.getEvent_type())) {
            //掉线
            LogUtil.d("收到被挤下线信息");
            // Releases the subscription before logging out, so no further messages are handled for
            // the dropped session.
            SessionManager.release(webSocketSubscriber, "收到被挤下线");
            offLineLogout(this, "收到被挤下线", true);

        } else if ("msg".equals(webSocketMsgEntity.getEvent_type())) {
            //消息体
            LogUtil.d("接收消息体");

            //如果{“xxx”:"aa"}中xxx与实体类对应 首选 JSONObject.parseObject 或者 JSON.parseObject
            //如果{"xxx":[{"xxx1":"aa",..},,...,{"xxx2":"bb",..}]}式 类型是这样的数组
            //则更推荐 JSONArray.parseArray 或者 JSON.parseArray
            String json = webSocketMsgEntity.getEvent_content();
            List<EventContentBean> eventContentBeanList;
            try {
                // A parse failure falls back to an empty list, which then counts as all-blank and
                // is acknowledged below.
                eventContentBeanList = JSON.parseArray(json, EventContentBean.class);
            } catch (Exception ex) {
                LogUtil.e("json的List解析异常：" + ex.getMessage());
                eventContentBeanList = new ArrayList<>();
            }
            List<Boolean> judgeNull = new ArrayList<>();
            List<Map<YChatMsgSession, YChatMsg>> sessionYChatMsgList = new ArrayList<>();
            for (int i = 0; i < eventContentBeanList.size(); i++) {
                EventContentBean bean = eventContentBeanList.get(i);
                //这里会有null 就是空字符串

                if (bean != null && !TextUtils.isEmpty(bean.getUseraccount_id())) {
                    // Passes a 1-based position, so the first bean is handled as 1.
                    Map<YChatMsgSession, YChatMsg> sessionMsgMap = EventMsgHandler.handle(this, webView, webSocket, addLL, groupLL, bean, i + 1, webSocketPresenter);
                    if (sessionMsgMap != null) {
                        sessionYChatMsgList.add(sessionMsgMap);
                        if (sessionMsgMap.size() == 0) {
                            // A non-null but empty map stops processing the rest of the batch; a
                            // null map is skipped and the loop continues.
                            break;
                        }
                    }

                } else {
                    // Counts beans that are null or have a blank account id.
                    judgeNull.add(true);
                }

            }

            // Acks only when every bean was blank. For example, three blank beans give 3 == 3, and
            // an empty list gives 0 == 0. A batch cut short by the break usually fails this check.
            if (judgeNull.size() == eventContentBeanList.size()) {
                LogUtil.d("接收全部字符串为空");
                WebSocketSender.sendAck(webSocket);
            }
            // Saves all collected session/message pairs in one call after the loop, including
            // those gathered before any early stop.
            MsgSessionSaver.save(this, sessionYChatMsgList);
        } else if ("chat_resp".equals(webSocketMsgEntity.getEvent_type())) {
            ChatRespHandler.handle(this, webView, webSocket,
                    webSocketMsgEntity.getEvent_content());
        }


    }


    private void connectWebSocket()
    {
        // Guards against a call before initPresenters creates the manager, and against a
        // logged-out state with no key to build the URL from.
        if (webSocketManager == null || TextUtils.isEmpty(AccountHelper.getLoginKey())) {
            LogUtil.e("初始websocket出错");
            return;
        }
        // The URL is rebuilt on each call because the login key can change with the account.
        wsUrl = AppConfig.buildWsUrl(AccountHelper.getLoginKey());

        LogUtil.d("初始化wsUrl:" + wsUrl);

        webSocketSubscriber = webSocketManager.connect(wsUrl);
    }


    @Override
    public void onListTargetInfoSucceed(CipherMsgEntity cipherMsgEntity, String msgId, String flag, String account, String companyNum)
    {
        try {
            // Errors are logged instead of thrown, so a malformed profile reply cannot break the
            // presenter callback.
            handleTargetInfo(cipherMsgEntity, msgId, flag, account, companyNum);
        } catch (Exception ex) {
            LogUtil.e("获取资料信息处理异常：" + ex.getMessage());
        }
    }


    private void handleTargetInfo(CipherMsgEntity cipherMsgEntity, String msgId, String flag, String account, String companyNum)
    {
        //标记：1 自己的资料； 2 他人资料


        //解析消息
        UserInfoEntity userInfoEntity;
        // A null parse result makes the whole method a no-op.
        userInfoEntity = JSON.parseObject(cipherMsgEntity.getJsontxt(), UserInfoEntity.class);
        if (userInfoEntity != null) {
            // Returns before the ids below are overwritten, so the stored account ids change only
            // through the parent's switch logic.
            if ("changeUser".equals(msgId)) {
                TheApp.PF.setUserInfo(cipherMsgEntity.getJsontxt());
                super.changeUser();
                return;
            }
            TheApp.PF.setUseraccountId(userInfoEntity.getUseraccount_id());
            TheApp.PF.setAccountId(userInfoEntity.getAccount_id());

            // Uses contains, so both "1" and "1,2,3,4,5" store the raw JSON as own info.
            if (flag.contains("1")) {
                //1 自己的资料
                TheApp.PF.setUserInfo(cipherMsgEntity.getJsontxt());


            }
            // Only the exact flag "2" walks the other-account list; every other flag, including
            // "2,3,4,5", goes to applyTargetInfo.
            if ("2".equals(flag)) {
                if (userInfoEntity.getInfos2() != null) {
                    List<AccountInfoEntity> theAccounts = userInfoEntity.getInfos2().getData();
                    for (AccountInfoEntity theSelectedAccount : theAccounts) {
                        // The lookup uses the same account and companyNum on every iteration, so
                        // each entry either updates and shows the stored account or updates its
                        // unread data.
                        YChatGroupAccount accountEntity = GroupAccountFactory.findAccount(account, companyNum);
                        if (accountEntity != null) {
                            YChatGroupAccount newEntity = GroupAccountFactory.updateAccount(accountEntity, theSelectedAccount);
                            ChatViewUpdater.showAccount(this, webView, newEntity);
                        } else {
                            UnreadCountUpdater.updateUnread(this, webView, account, theSelectedAccount);
                        }
                    }
                }
            } else {
                UserInfoSync.applyTargetInfo(flag, userInfoEntity, webSocketPresenter);
            }
            // The group session is built on every "5" reply, but it is saved and announced only
            // for a non-empty infos5 list with msgId "updateView".
            if ("5".equals(flag)) {
                //create a group chat session
                YChatMsgSession groupSession = YChatMsgSessionUtils.create(
                        AccountHelper.getAccountId(), AccountHelper.getUserAccountId(),
                        flag, companyNum);

                if (userInfoEntity.getInfos5() != null) {
                    if (userInfoEntity.getInfos5().getData().size() > 0) {
                        if (!TextUtils.isEmpty(msgId) && "updateView".equals(msgId)) {

                            //写入本地数据库
                            YChatMsgSessionUtils.save(groupSession);

                            // The system message key joins the group ids with the first entry's
                            // updateAt.
                            YChatMsg sysMsg = ReportSender.createMsg(groupSession,
                                    userInfoEntity.getInfos5().getIds() + userInfoEntity.getInfos5().getData().get(0).getUpdateAt(),
                                    "你已被邀请加入了群聊");
                            //添加系统消息
                            ChatMsgPusher.push(this, webView, addLL, groupLL, 1, groupSession, sysMsg);


                        }
                    }
                }
            } else if ("2,3,4,5".equals(flag)) {
                // After an account switch, the page reloads only when the cached face type is
                // "index".
                FaceEntitiy faceEntitiy = FaceCache.get();
                if (faceEntitiy != null && "index".equals(faceEntitiy.getType())) {
                    webView.reload();
                }
            }

        }
    }


    @Override
    public void onReconnectWebSocket()
    {
        LogUtil.d("已断开，请检查你的网络设置");

        // The banner appears only when the device has no network; otherwise it stays hidden during
        // reconnection.
        if (!com.jalletia.devring.util.NetworkUtil.isNetworkAvailable(this)) {
            networkLL.setVisibility(View.VISIBLE);
            networkTv.setText("已断开，请检查你的网络设置");
        } else {
            networkLL.setVisibility(View.GONE);
        }
        ReportSender.sendStatus(this, webView, webSocket, "3");
    }


    //心跳
    Runnable heartBeatRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The null check covers the time before the first open.
            if (webSocket != null) {
                webSocket.send("HeartBeat");
            }
            // Reschedules itself every time, so the loop runs until onDestroy removes it.
            handler.postDelayed(this, heartBeatInterval);
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //停止心跳
        handler.removeCallbacks(heartBeatRunnable);
        SessionManager.release(webSocketSubscriber, "onDestroy");

    }
}
