/*
 * Runs the startup screen in a fixed chain. It may warn about a rooted device, then prepares push
 * and cookies, shows a privacy dialog on first launch and requests runtime permissions. Each step
 * ends by calling the next: initLayout, initApp, checkPrivacy, requestPermissions, then a
 * permission callback. Both the success and the failure callback start the same two-second timer.
 * The timer opens MainWebViewActivity and finishes this screen, so the main page is reached
 * whether or not permissions were granted.
 */
package com.rallevel.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.R;
import com.rallevel.app.TheApp;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.offline.ListStaticHelper;
import com.rallevel.app.mvp.push.huawei.HuaweiPushManager;
import com.rallevel.app.mvp.push.huawei.common.handler.ConnectHandler;
import com.rallevel.app.tools.RomUtils;
import com.rallevel.app.tools.RootChecker;
import com.rallevel.app.tools.permission.PermissionManager;
import com.rallevel.app.tools.permission.annotation.PermissionDenied;
import com.rallevel.app.tools.permission.annotation.PermissionFailed;
import com.rallevel.app.tools.permission.annotation.PermissionSuccess;
import com.rallevel.app.view.dialog.DialogUtils;
import com.rallevel.app.view.dialog.PrivacyDialog;

public class LaunchActivity extends BaseNotEventBusRootActivity {

    /**
     * Requested together under request code 100, which both result handlers below listen on.
     */
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,//获取经纬度
            Manifest.permission.ACCESS_FINE_LOCATION,

    };

    /**
     * A two-second delay started only from the permission callbacks. The one-second ticks do
     * nothing; only onFinish acts.
     */
    private CountDownTimer exitTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(LaunchActivity.this, MainWebViewActivity.class);
            // CLEAR_TOP with SINGLE_TOP makes an existing main page in the task receive the
            // intent, with the activities above it cleared, instead of a new instance being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_remain);
        }
    };

    @Override
    protected void initLayout() {
        super.initLayout();
        // When the system brought an existing task forward, this screen closes at once, so startup
        // does not run a second time over the running app.
        if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        // On a rooted device the chain continues only from the tip dialog's callback, whatever its
        // confirm value. Otherwise it continues at once.
        if (RootChecker.isRooted()){

            DialogUtils.showTipDialog(this, "温馨提示", "您目前在已ROOT环境下操作32k12教育APP，如仍然坚持要以ROOT过的终端操作32k12教育APP，自己承担风险和责任。", new SimpleCallback() {
                @Override
                public void onResult(boolean confirm) {
                    super.onResult(confirm);
                    initApp();
                }
            });
        }else{
            initApp();
        }
    }

    private void initPush(){
        //华为push初始化
        HuaweiPushManager.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtil.d("HMS connect end:" + rst);
            }
        });
    }

    private void initApp(){
        //设置SystemBarTran
        systemBarPresenter.initSystemBar();
        // A push connection is attempted only on EMUI, and its result is only logged.
        if (RomUtils.isEmui()) {
            initPush();
        }
        //获取http cookie
        String cookie = AccountHelper.getHttpCookie();
        //获取storageCookie
        String storageCookie = AccountHelper.getStorageCookie();

        //调用webview接口同步Cookie
        if(!TextUtils.isEmpty(storageCookie)){
            AccountHelper.syncCookie(this, AppConfig.getBaseUrl(),storageCookie);
        }
        // Logs only whether each cookie is present, never its value.
        LogUtil.d("http获取cookie："+!TextUtils.isEmpty(cookie));
        LogUtil.d("PF保存cookie："+ "storageCookie="+ !TextUtils.isEmpty(storageCookie));
        checkPrivacy();
    }

    private void checkPrivacy(){
        // The version-log check runs only if storage permission was granted before. On a launch
        // where it is not yet granted, the check is skipped.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ListStaticHelper.INSTANCE.checkHasVersionLog(this);
        }

        // The first-launch flag is cleared only on confirm. Declining still goes on to the
        // permission request, but the dialog returns on the next launch.
        if (TheApp.PF.isFirstLaunch()) {
            new PrivacyDialog().show(this, new SimpleCallback(){
                @Override
                public void onResult(boolean confirm) {
                    super.onResult(confirm);
                    if(confirm){
                        TheApp.PF.setFirstLaunch(false);
                    }
                    requestPermissions();
                }
            });
        }else{

            requestPermissions();
        }
    }

    private void requestPermissions(){
        //权限申请 ===========================START===========================
        //创建权限管理对象
        PermissionManager.markRequesting(true, LaunchActivity.this, permissions);
        //检查权限+请求权限+权限回调都封装在这个方法了
        PermissionManager.with(this)
                .requestCode(100)   //设置本次申请的权限申请码
                .permissions(permissions)
                .request();       //启动权限申请
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results so PermissionManager can call the annotated method that matches code
        // 100.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);   //请在这里添加权限回调
    }

    //权限api注解的使用 =========================START=========================
    @PermissionSuccess(requestCode = 100)
    public void onBasicPermissionSuccess() {
        try {
            // Starting the timer moves on to the main page; exceptions here are only printed.
            exitTimer.start();
            LogUtil.d("----------------权限授权成功");
        }catch (Exception e){
            e.printStackTrace();
        }

        PermissionManager.markRequesting(false, LaunchActivity.this, permissions);
    }

    //权限申请失败或者部分成功
    @PermissionFailed(requestCode = 100)
    @PermissionDenied(requestCode = 100)
    public void onBasicPermissionFailed() {
        try {
            // Partial or refused grants still open the main page after the delay, with a toast
            // warning that some features may not work.
            exitTimer.start();
            ToastUtil.show("未全部授权，部分功能可能无法正常运行！");
        }catch (Exception e){
            e.printStackTrace();
        }
        PermissionManager.markRequesting(false, LaunchActivity.this, permissions);

    }

    /**
     * 当前窗口按键事件
     *
     * @param keyCode 当前按键code
     * @param event   事件
     * @return 是否拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled, and the superclass handler is not called.
        return false;
    }
}
