/*
 * Extends the X5 WebView client to add app behaviour around page loads. When a page finishes, it
 * injects two scripts into the page, hides any loading bubble and may refresh the badge.
 * Navigation is routed through pathURLHandler, which sends login pages and timed-out sessions to
 * LoginService, redirects payment results, dials phone links and opens NoNetworkActivity when
 * offline. Resource requests are served from FileHelper when it returns a response. Failed loads
 * lead to NoNetworkActivity or a bundled 404 page, and SSL errors cancel the load.
 */
package s.x5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.jsbridge.util.LogUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rallevel.app.activity.NoNetworkActivity;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.model.UserAccountInfo;
import com.rallevel.app.service.LoginService;
import com.rallevel.app.service.SyncBageService;

import net.lemonsoft.lemonbubble.LemonBubble;

import s.tools.StringUtil;
import s.tools.sys.FileHelper;

public class X5WebViewClient extends WebViewClient {
    /**
     * Static, so every client instance shares it; it is passed unchanged to each
     * NoNetworkActivity.start call.
     */
    public static boolean isFirst = true;

    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
        LogUtil.i("info", "X5WebViewClient+onPageStarted-url==========" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        LogUtil.i("info", "X5WebViewClient+onPageFinished-url==========" + url);
        super.onPageFinished(view, url);

        this.setImageClickListener(view);
        this.parseHTML(view);
        // Any exception from hiding the bubble is printed and ignored, so the badge check below
        // still runs.
        try{
            LemonBubble.forceHide();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!StringUtil.isBlank(url)){
            try{
                String[] arr = url.split("/");
                if(arr != null && arr.length > 0){
                    String actionName = arr[arr.length-1];
                    if(actionName.indexOf("index") == 0
                            || actionName.indexOf("wxall") == 0
                            || actionName.contains("indexxxid")
                            ){
                        //修改影响桌面未读数量
                        SyncBageService.showUserBadge(view);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
        NoNetworkActivity.start(webView.getContext(), webView, isFirst);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failed main-frame load swaps in the asset 404 page; failed sub-resources leave
        // the current page shown.
        if (request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/404.html");
        }
        super.onReceivedError(view, request, error);


    }

    public void setImageClickListener(WebView view) {
        /**
         * 设置 图片点击事件
         */
        String imgJs = "javascript:(function(){" +
                "    $(\"img\",\"#img-showc\").click(function () {\n" +
                "        var imgUrl = $(this).attr(\"src\");\n" +
                "       window.app.startShowImageActivity(imgUrl);\n" +
                "    });" +
                "})()";
        // A javascript: URL runs in the loaded page; it binds clicks on img elements within
        // #img-showc through the page's $ function and sends each src to
        // window.app.startShowImageActivity.
        view.loadUrl(imgJs);
    }

    public void parseHTML(WebView view) {
        // Sends the html element's inner markup, wrapped in head tags, to window.app.showSource.
        view.loadUrl("javascript:window.app.showSource('<head>'+" +
                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }


    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView wv, String pathURL) {
        LogUtil.i("info", "X5WebViewClient+shouldOverrideUrlLoading-url==========" + pathURL);
        // Returning true stops the WebView from loading the URL itself.
        return pathURLHandler(wv, pathURL);
    }

    public boolean pathURLHandler(com.tencent.smtt.sdk.WebView wv, String pathURL) {
        boolean handled = false;
        // Matches "tel:" anywhere in the URL, not only as the scheme.
        boolean isTelephone = pathURL.contains("tel:");
        //登录地址需要进行特殊判断
        boolean isHome = pathURL.contains("login.jsp");

        // Branches are checked in order, so a login URL goes to LoginService even when the session
        // has timed out; both login branches make the same call and differ only in the isHome
        // flag.
        if (isHome) {
            new LoginService(wv.getContext()).checkX5LoginAgain(isHome, wv, pathURL);
            handled = true;
        } else if (UserAccountInfo.isTimeOut()) {
            new LoginService(wv.getContext()).checkX5LoginAgain(isHome, wv, pathURL);
            handled = true;
        } else if (pathURL.contains("intfapp/pay/showresult.do")) {
            wv.loadUrl(AppConfig.getUrl("/ecloud/index.do"));
            handled = true;
        } else if (isTelephone) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(pathURL);
            intent.setData(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wv.getContext().startActivity(intent);
            handled = true;
        }
        //判斷網絡
        boolean isNetAvailable = NetworkUtil.isNetAvailable(wv.getContext());

        if (!isNetAvailable) {
            LogUtil.i("info", "啦啦啦啦啦啦啦啦啦1111111=====");
            NoNetworkActivity.start(wv.getContext(), wv, isFirst);
            handled = true;

        }
        return handled;
    }

    @Override
    public void onLoadResource(com.tencent.smtt.sdk.WebView view, String url) {
        super.onLoadResource(view, url);
    }

    // 本地文件地址
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A null result means FileHelper had no response, and the default handling is used
        // instead.
        WebResourceResponse res = FileHelper.getX5WebResourceResponse(url);
        if (res == null) {
            res = super.shouldInterceptRequest(webView, url);
        }
        return res;
    }
    // 本地文件地址
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String path;
        WebResourceResponse res = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the path part of the URL is passed here, while the string overload passes the
            // whole URL.
            path = webResourceRequest.getUrl().getPath();
            res =  FileHelper.getX5WebResourceResponse(path);
        }
        // Below LOLLIPOP res stays null, so these requests always go to the default handling.
        if (res == null) {
            res = super.shouldInterceptRequest(webView, webResourceRequest);
        }
        return res;
    }


    /**
     * Cancelling the handler stops the load for any certificate error; the page is not shown.
     */
    @Override
    public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书无效时拒绝加载
        sslErrorHandler.cancel();
    }


}
