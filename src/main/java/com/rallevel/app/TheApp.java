/*
 * Acts as the Tinker application delegate. onBaseContextAttached installs Tinker's patch loader
 * once per process. onCreate then stores the Application in a static field and sets up DevRing's
 * HTTP client with the base URL and the account cookie jar. It also registers activity-stack
 * tracking, opens the greenDAO database and, on Xiaomi ROMs only, registers MiPush. getContext and
 * every PF preference method read that static field, so none of them may be used before onCreate
 * has run. PF keeps the settings in the private "app_settings" preferences file, as strings plus
 * one boolean, and clearSession removes the login-related keys together.
 */
package com.rallevel.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalletia.devring.DevRing;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatFriend;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.db.greendao.DaoMaster;
import com.rallevel.app.db.greendao.DaoSession;
import com.rallevel.app.db.greendao.YChatFriendGreenTableManager;
import com.rallevel.app.db.greendao.YChatGroupAccountGreenTableManager;
import com.rallevel.app.db.greendao.YChatGroupGreenTableManager;
import com.rallevel.app.db.greendao.YChatMsgGreenTableManager;
import com.rallevel.app.db.greendao.YChatMsgSessionGreenTableManager;
import com.rallevel.app.libs.tinker.service.SampleResultService;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.tools.ActivityStackUtils;
import com.rallevel.app.tools.RomUtils;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 应用入口（Tinker ApplicationLike）：初始化 DevRing、数据库，保存应用设置
 */
public class TheApp extends DefaultApplicationLike {

    /**
     * Set only in onCreate and null until then. Before that, getContext returns null and any PF
     * method throws NullPointerException when it calls getSharedPreferences on it.
     */
    private static Application application;

    /**
     * Tinker supplies its flags, start times and load-result intent; they are only forwarded here,
     * and all setup happens in the lifecycle callbacks.
     */
    public TheApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // The static field is assigned later, in onCreate, so the Application is read from the
        // delegate here; this local shadows the field.
        Application application = getApplication();
        // 每个进程只安装一次
        if (!Tinker.isTinkerInstalled()) {
            // Tinker's default load reporter, patch reporter and listener are used,
            // SampleResultService receives the patch result and UpgradePatch is the patch
            // processor.
            TinkerInstaller.install(this, new DefaultLoadReporter(application), new DefaultPatchReporter(application),
                    new DefaultPatchListener(application), SampleResultService.class, new UpgradePatch());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initDB and before any PF call, because both read this static field.
        application = getApplication();
        DevRing.init(application);
        DevRing.httpManager().setBaseUrl(AppConfig.getBaseUrl());
        // HTTP requests made through DevRing use AccountHelper's shared cookie jar.
        DevRing.httpManager().setCookieJar(AccountHelper.COOKIE_JAR);
        ActivityStackUtils.register(application);
        initDB();
        //小米push注册，regId 由 MiPushClient.getRegId 读取
        if (RomUtils.isXiaomi()) {
            // Other ROMs skip registration entirely; the app id and key come from AppConfig.
            MiPushClient.registerPush(application, AppConfig.miPushAppId, AppConfig.miPushAppKey);
        }
    }

    /**
     * Opens the "ychat.db" SQLite file through greenDAO's DevOpenHelper, which creates it if
     * needed and drops and recreates all tables when the schema version changes. It then registers
     * one table manager per entity class with DevRing. All five managers share this single
     * DaoSession.
     */
    private void initDB() {
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(application, "ychat.db").getWritableDb()).newSession();
        DevRing.addTableManager(YChatMsg.class, new YChatMsgGreenTableManager(session));
        DevRing.addTableManager(YChatMsgSession.class, new YChatMsgSessionGreenTableManager(session));
        DevRing.addTableManager(YChatGroup.class, new YChatGroupGreenTableManager(session));
        DevRing.addTableManager(YChatGroupAccount.class, new YChatGroupAccountGreenTableManager(session));
        DevRing.addTableManager(YChatFriend.class, new YChatFriendGreenTableManager(session));
    }

    /**
     * Returns the Application stored in onCreate, or null if onCreate has not run yet.
     */
    public static Application getContext() {
        return application;
    }

    /**
     * 应用设置
     */
    public static class PF {

        /**
         * Looked up on every call rather than cached. Android returns the same SharedPreferences
         * instance for a given file name within a process, so the lookups stay consistent.
         */
        private static SharedPreferences sp() {
            return application.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        }

        private static String get(String key) {
            // A missing key reads as "". Passing null to put removes the key in Android's editor,
            // so this still returns "" and never null; callers test for emptiness, not null.
            return sp().getString(key, "");
        }

        private static void put(String key, String value) {
            // apply updates the in-memory map at once, so a following get sees the value, while
            // the disk write happens asynchronously.
            sp().edit().putString(key, value).apply();
        }

        public static boolean isFirstLaunch() {
            // Defaults to true when the key has never been written, as on a fresh install or after
            // the app's data is cleared.
            return sp().getBoolean("firstLaunch", true);
        }

        public static void setFirstLaunch(boolean firstLaunch) {
            sp().edit().putBoolean("firstLaunch", firstLaunch).apply();
        }

        public static String getAccountId() {
            return get("accountId");
        }

        public static void setAccountId(String accountId) {
            put("accountId", accountId);
        }

        public static String getUseraccountId() {
            return get("useraccountId");
        }

        public static void setUseraccountId(String useraccountId) {
            put("useraccountId", useraccountId);
        }

        public static String getUserId() {
            return get("userId");
        }

        public static void setUserId(String userId) {
            put("userId", userId);
        }

        public static String getLoginKey() {
            return get("loginKey");
        }

        public static void setLoginKey(String loginKey) {
            put("loginKey", loginKey);
        }

        public static String getPushToken() {
            return get("pushToken");
        }

        public static void setPushToken(String pushToken) {
            put("pushToken", pushToken);
        }

        public static String getUserInfo() {
            return get("userInfo");
        }

        public static void setUserInfo(String userInfo) {
            put("userInfo", userInfo);
        }

        public static String getCurrentAccount() {
            return get("currentAccount");
        }

        public static void setCurrentAccount(String currentAccount) {
            put("currentAccount", currentAccount);
        }

        /**
         * lastAccount and android can only be written through PF: there is no getter for either,
         * and clearSession leaves both in place.
         */
        public static void setLastAccount(String lastAccount) {
            put("lastAccount", lastAccount);
        }

        public static String getStorageCookie() {
            return get("storageCookie");
        }

        public static void setStorageCookie(String cookie) {
            put("storageCookie", cookie);
        }

        public static void setAndroid(String android) {
            put("android", android);
        }

        /** 清除登录信息 */
        public static void clearSession() {
            // Removes the seven login-related keys in one edit. firstLaunch, currentAccount,
            // lastAccount and android survive.
            sp().edit().remove("accountId").remove("useraccountId").remove("userId").remove("loginKey")
                    .remove("pushToken").remove("userInfo").remove("storageCookie").apply();
        }
    }
}
