/*
 * Hosts the main web page, loading a path from the launching intent or a default index page. It
 * connects the header buttons and the hardware back key to web navigation. Back navigation calls
 * skipBackPastArticleCreate, which on the class-circle page can jump further back past an earlier
 * article-creation page. Pausing saves account state and sends an unread-count update, resuming
 * refreshes chat state, and destroying resets the stored current account. The group buttons use
 * the inherited targetId and sessionId fields.
 */
package com.rallevel.app.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.rallevel.app.R;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.YChatGroupUtils;
import com.rallevel.app.mvp.websocket.chat.ChatStateHelper;
import com.rallevel.app.mvp.websocket.unread.UnreadCountUpdater;
import com.rallevel.app.mvp.websocket.viewutils.FaceCache;
import com.rallevel.app.tools.ActivityStackUtils;
import com.rallevel.app.tools.contacts.ContactsUtils;
import com.rallevel.app.view.popup.MainMenuPopup;

/**
 * Description:主页面
 */

public class MainWebViewActivity extends BasePushActivity implements View.OnClickListener {

    /**
     * Anchor view that the add-menu popup is shown under.
     */
    @BindView(R.id.header)
    View header;
    /**
     * Created in initPresenters with the web view and dismissed in onPause.
     */
    private MainMenuPopup popupMenu;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_x5webview);
        // 设置透明
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent's type carries a page path, not a MIME type, and AppConfig.getPageUrl expands
        // it. When it is absent the index page loads.
        String url = getIntent().getType();
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(AppConfig.getPageUrl(url));
        }else{
            webView.loadUrl(AppConfig.getPageUrl("/ecloud/index.do"));
        }
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        popupMenu = new MainMenuPopup(this, webView);
    }

    @JavascriptInterface
    public void printCookie() {

        // Reads two cookies and shows them in the log and in a toast. The toast is posted to the
        // UI thread because bridge calls arrive on another thread.
        String captcha = AccountHelper.getCookie("captcha");
        String smscaptcha = AccountHelper.getCookie("smscaptcha");

        LogUtil.d("captcha:" + captcha + "  smscaptcha:" + smscaptcha);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("captcha:" + captcha + "  smscaptcha:" + smscaptcha);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view 控件
     */
    @OnClick({R.id.backBtn, R.id.backRL, R.id.img_add, R.id.img_address_book,R.id.img_group_photo, R.id.img_group_account})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
            case R.id.backRL:
                // After stepping back, skipBackPastArticleCreate may jump further when the
                // class-circle page is showing.
                webView.goBack();
                skipBackPastArticleCreate();
                break;
            case R.id.img_add:
                popupMenu.show(header);
                break;

            case R.id.img_address_book:
                // Only logs the device contacts as JSON; nothing is shown to the user.
                LogUtil.d("获取手机通讯录:" + JSON.toJSONString(ContactsUtils.getContacts(this)));
                break;
            case R.id.img_group_account:
                // Opens the group detail page for the current targetId, with the target type
                // cached in FaceCache.
                String url = AppConfig.getUrl("/appmessages/groupchatdetail.jsp?groupId=") +
                        targetId+"&targetType="+ FaceCache.getInstance().getTargetType();
                webView.loadUrl(url);
                break;
            case R.id.img_group_photo:
                String groupName = "";
                // The group name is looked up only when a session is open. Otherwise it stays
                // empty and is sent as an empty informName.
                if(!TextUtils.isEmpty(sessionId)){
                    YChatGroup yChatGroup = YChatGroupUtils.findGroup(AccountHelper.getSchoolId(), AccountHelper.getUserAccountId(), targetId);
                    if(yChatGroup!=null){
                        groupName = yChatGroup.getName();
                    }
                }
                // Without a cached session id the page is not ready, so a toast asks the user to
                // retry instead of opening the create page.
                if(FaceCache.getInstance().getSession_id()!=null){
                    // Only the group name is URL-encoded; the ids and types are appended as they
                    // are.
                    String informUrl = AppConfig.getUrl("/ecloud/yclassesarticle/create.do")+"?informId="+FaceCache.getInstance().getSession_id()+
                            "&informName="+Uri.encode(groupName)
                            +"&useraccountId="+AccountHelper.getUserAccountId()
                            +"&targetType="+FaceCache.getInstance().getTargetType()
                            +"&msgType="+FaceCache.getInstance().getMsg_type()
                            +"&targetId="+targetId;
                    webView.loadUrl(informUrl);
                }else{
                    ToastUtil.show("页面未加载完成，请稍后重试！");
                }
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void back() {
        // 网页的调用不在主线程，WebView 只能在主线程操作
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.goBack();
            }
        });
    }

    private void skipBackPastArticleCreate() {
        String url = webView.getUrl();
        // Acts only when the view's URL after going back is the class-circle page; on other pages
        // the history is left alone.
        if (!TextUtils.isEmpty(url) && url.contains("/appmessages/classcircle.jsp")) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            // Despite its name, this holds the history size, so the loop scans every entry from
            // the oldest.
            int currentIndex = webBackForwardList.getSize();
            for (int i = 0; i < currentIndex; i++) {
                url = webBackForwardList.getItemAtIndex(i).getUrl();
                LogUtil.d("url--->" + url);
                // The first create page found beyond index 2 decides the jump: i minus the current
                // index minus 2 lands two entries before it. Example: create page at 5 and current
                // index 7 give goBackOrForward(-4), which reaches index 3.
                if (url.contains("/ecloud/yclassesarticle/create.do") && i > 2) {
                    webView.goBackOrForward(i - webBackForwardList.getCurrentIndex() - 2);
                    LogUtil.i("url-->" + "The URL at index: " + Integer.toString(i) + " is " + url);
                    break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //保存当前账户
        TheApp.PF.setLastAccount(TheApp.PF.getCurrentAccount());

        // The unread-count update is sent only when a user account is logged in.
        if(!TextUtils.isEmpty(AccountHelper.getUserAccountId())){
            ActivityStackUtils.send(this, UnreadCountUpdater.create("onPause"));
        }

        // The popup is dismissed so it does not outlive the paused window.
        if (popupMenu != null && popupMenu.getPopupWindow() != null) {
            popupMenu.getPopupWindow().dismiss();
        }
        LogUtil.d("--------onPause=");
        // Logs only whether a cookie exists for the base URL, not its content.
        LogUtil.d("onPause方法TheApp保存cookie:" + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(AppConfig.getBaseUrl())));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //告诉安卓，会自己处理，不需要往上抛
            LogUtil.d(webView.getUrl());
            // With history, the page goes back and then may skip past the create page. At the
            // first page the task moves to the background instead of finishing. Either way the
            // back key is consumed.
            if (webView.canGoBack()) {
                webView.goBack();
                skipBackPastArticleCreate();
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        // Chat state is refreshed each time this page returns to the foreground.
        ChatStateHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored current account to the JSON object {"type":"other"}.
        TheApp.PF.setCurrentAccount("{\"type\":\"other\"}");

    }
}
