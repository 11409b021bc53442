package com.rallevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.rallevel.app.R;
import com.rallevel.app.ServerTestBase;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.entity.FaceEntitiy;
import com.rallevel.app.mvp.websocket.YChatGroupUtils;
import com.rallevel.app.mvp.websocket.viewutils.FaceCache;
import com.tencent.smtt.sdk.CookieManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;

/**
 * Each test builds its own MainWebViewActivity; the helpers below idle the main looper themselves,
 * because clicks, toasts and navigation are posted.
 */
public class MainScreenTest extends ServerTestBase {

    @Test
    public void opensOnTheHomePage() {
        MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // With no type on the intent the activity starts on the home page.
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), activity.webView.getUrl());
    }

    @Test
    public void opensOnThePageTheIntentTypeNames() {
        // The intent's type holds a page path, not a MIME type; the activity resolves it with
        // AppConfig.getUrl.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainWebViewActivity.class)
                .setType("/appmessages/classcircle.jsp");
        MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class, intent).setup().get();
        assertEquals(AppConfig.getUrl("/appmessages/classcircle.jsp"), activity.webView.getUrl());
    }

    /** The system web view: its methods may be called only on the main thread. */
    @Implements(WebView.class)
    public static class MainThreadWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void goBack() {
            // Fails the test if goBack is reached off the main looper, so back() from the bridge
            // thread has to post to the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
            }
            super.goBack();
        }
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    public void backButtonAndBackInterfaceGoBackInTheWebView() throws Exception {
        MainWebViewActivity activity = main();
        // Three history entries: one back lands on /a.jsp and a second on the home page.
        visit(activity, "/ecloud/index.do", "/a.jsp", "/b.jsp");
        tap(activity, R.id.backBtn);
        assertEquals(AppConfig.getUrl("/a.jsp"), activity.webView.getUrl());
        // the page calls back() on the web view's bridge thread
        FutureTask<Void> call = new FutureTask<>(activity::back, null);
        new Thread(call, "JavaBridge").start();
        call.get();
        // back() only posts its work, so the URL changes after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), activity.webView.getUrl());
    }

    @Test
    public void addMenuShowsThePopupWhoseItemsReloadAndGoHome() {
        MainWebViewActivity activity = main();
        activity.webView.loadUrl(AppConfig.getUrl("/a.jsp"));
        tap(activity, R.id.img_add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The reload item must close the popup and reload exactly once.
        popup.getContentView().findViewById(R.id.tv_menu_reload).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, shadowOf((WebView) activity.webView.getView()).getReloadInvocations());
        // The second tap must show the same popup instance, because its content view is reached
        // through the first lookup.
        tap(activity, R.id.img_add);
        popup.getContentView().findViewById(R.id.tv_menu_home).performClick();
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), activity.webView.getUrl());
    }

    @Test
    public void addressBookReadsThePhonesContacts() {
        // The permission is granted before the tap so the read runs straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Every contacts query through this authority now returns the single row from Contacts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        tap(main(), R.id.img_address_book);
        boolean logged = false;
        // The only observable result is a debug log under the "DevRing" tag, with the contact as
        // JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DevRing")) {
            logged |= item.type == Log.DEBUG && item.msg.contains("获取手机通讯录:")
                    && item.msg.contains("\"name\":\"张老师\"") && item.msg.contains("\"phone\":\"13800000000\"");
        }
        assertTrue(logged);
    }

    @Test
    public void groupAccountButtonOpensTheGroupDetailPage() {
        MainWebViewActivity activity = main();
        // The query string combines targetId "g1" with target type "2" from the cached face.
        activity.targetId = "g1";
        FaceCache.set(face("s1", "2", "chat_text"));
        tap(activity, R.id.img_group_account);
        assertEquals(AppConfig.getUrl("/appmessages/groupchatdetail.jsp?groupId=g1&targetType=2"), activity.webView.getUrl());
    }

    @Test
    public void groupPhotoButtonOpensTheInformPageOnceTheSessionIsKnown() {
        TheApp.PF.setAccountId("sch1");
        TheApp.PF.setUseraccountId("ua1");
        // The group is saved under the same school, account and user-account ids the activity
        // reads, so its name can be looked up for informName.
        YChatGroupUtils.save(JSON.parseObject("{school_id:'sch1',account_id:'sch1',useraccount_id:'ua1',group_id:'g1',"
                + "name:'三年二班',manage_account_ids:'',create_at:0,create_by_id:'t1'}", YChatGroup.class));
        MainWebViewActivity activity = main();
        activity.sessionId = "s1";
        activity.targetId = "g1";

        // An empty current account counts as a page not yet loaded: a toast and no navigation.
        TheApp.PF.setCurrentAccount("");
        tap(activity, R.id.img_group_photo);
        assertTrue(ShadowToast.showedToast("页面未加载完成，请稍后重试！"));
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), activity.webView.getUrl());

        // msg type classes_article in the cached face selects the create page. The group name is
        // URI-encoded in informName.
        FaceCache.set(face("s1", "2", "classes_article"));
        tap(activity, R.id.img_group_photo);
        assertEquals(AppConfig.getUrl("/ecloud/yclassesarticle/create.do") + "?informId=s1&informName=" + Uri.encode("三年二班")
                + "&useraccountId=ua1&targetType=2&msgType=classes_article&targetId=g1", activity.webView.getUrl());
    }

    @Test
    public void backKeyGoesBackWhileItCanElseMovesTheTaskToBack() {
        MainWebViewActivity activity = main();
        visit(activity, "/ecloud/index.do", "/a.jsp");
        // With history the key goes back and is consumed; with no history left the next press
        // moves the task to back instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(AppConfig.getUrl("/ecloud/index.do"), activity.webView.getUrl());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void printCookieShowsTheCaptchaCookies() {
        MainWebViewActivity activity = main();
        CookieManager.getInstance().setCookie(AppConfig.getBaseUrl(), "captcha=1234");
        CookieManager.getInstance().setCookie(AppConfig.getBaseUrl(), "smscaptcha=5678");
        activity.printCookie();
        // printCookie posts its toast, so it only shows after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("captcha:1234  smscaptcha:5678"));
    }

    private static MainWebViewActivity main() {
        return Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
    }

    /** Pages the user opened, as the web view's history. */
    private static void visit(MainWebViewActivity activity, String... paths) {
        for (String path : paths) {
            // Each pushed entry becomes the current URL, and earlier entries make canGoBack true.
            shadowOf((WebView) activity.webView.getView()).pushEntryToHistory(AppConfig.getUrl(path));
        }
    }

    /** Taps a header button; butterknife's debouncer is a static flag that a looper pass turns back on. */
    private static void tap(MainWebViewActivity activity, int id) {
        // Butterknife's debouncer turns clicks off after one click until a posted runnable turns
        // them on again, so a second tap in the same test would be dropped without this reset.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FaceEntitiy face(String sessionId, String targetType, String msgType) {
        FaceEntitiy face = new FaceEntitiy();
        face.setType("groupchat");
        face.setSession_id(sessionId);
        face.setTarget_type(targetType);
        face.setMsg_type(msgType);
        return face;
    }

    /** The phone's address book with one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow throws unless the caller's projection has exactly two columns;
            // the row is read as name, then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张老师", "13800000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
