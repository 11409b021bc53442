/*
 * Main web-shell screen built on X5SimpleView. On creation it keeps the screen on, connects the
 * status text to a NetStatus listener, loads either a path carried in the Intent's type or the
 * default index page, and starts a background update check. While started it observes the shared
 * UserBadgeDB.ub object and redraws badges in the inherited web view on each change. wvTitle and
 * NEStatus are static, so the newest instance overwrites them for other code.
 */
package com.rallevel.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rallevel.app.R;
import com.rallevel.app.netease.login.NetStatus;
import com.rallevel.app.service.SyncBageService;
import com.rallevel.app.tasks.APPUpdateTask;

import db.impl.UserBadgeDB;

import java.util.Observable;
import java.util.Observer;

import net.lemonsoft.lemonbubble.LemonBubble;

import s.x5.X5SimpleView;

public class X5MenuView extends X5SimpleView implements Observer {
    private final static String TAG = "MenuView";
    private TextView notifyBarText;
    public static TextView wvTitle;
    /**
     * 云信的网络状态手动监听，写到msgLayout上面做为显示文本使用
     */
    public static NetStatus NEStatus;

    @Override
    protected void onStart() {
        super.onStart();
        // java.util.Observable ignores a repeated addObserver, so returning to onStart does not
        // add a second callback. Removal waits until onDestroy.
        UserBadgeDB.ub.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Runs synchronously on whichever thread calls notifyObservers on the badge object.
        SyncBageService.showUserBadge(wv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5menu_view);
        // 不能黑屏
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        invoking();
    }

    private void findViews() {
        wvTitle = (TextView) findViewById(R.id.wvTitle);
        // 云信的网络状态手动监听，写到msgLayout上面做为显示文本使用
        notifyBarText = (TextView) findViewById(R.id.status_desc_label);
        notifyBarText.setVisibility(View.GONE);// 默认不显示
        NEStatus = new NetStatus(notifyBarText, this);
        NEStatus.registerObservers(true);
        // The Intent type field carries a page path here, not a MIME type. An empty or absent
        // value falls back to the index page.
        String intentURL = this.getIntent().getType();
        if (intentURL != null && intentURL.length() > 0) {
            webViewInit(intentURL);
        } else {
            // The static flag is cleared before the bubble is shown, so the loading bubble appears
            // once per setting of the flag.
            if(NetStatus.firstLoginTip){
                NetStatus.firstLoginTip=false;
                String tip = getResources().getString(R.string.page_loading);
                LemonBubble.showRoundProgress(this, tip);
            }
            webViewInit("/ecloud/index.do");
        }

    }

    /**
     * webview返回事件
     *
     * @param view
     */
    public void wvBack(View view) {
        wv.goBack();
    }

    /**
     * The context must be an Activity, since it is cast and finished after launching. CLEAR_TOP
     * clears any activities above an existing instance of this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, X5MenuView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 右上角菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret = false;
        String tip = getResources().getString(R.string.loading);
        // Both handled items show a progress bubble first. The first loads the index page again,
        // the second reloads the current page, and anything else goes to the superclass.
        if (id == R.id.action_hotmenu) {
            LemonBubble.showRoundProgress(this, tip);
            webViewInit("/ecloud/index.do");
            ret = true;
        } else if (id == R.id.action_wv_reload) {
            LemonBubble.showRoundProgress(this, tip);
            wv.reload();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * APP更新
     */
    public void invoking() {
        // X5调用app检查升级
        new Thread(new APPUpdateTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver in onStart so the static badge object stops holding this
        // activity.
        UserBadgeDB.ub.deleteObserver(this);
    }

}
