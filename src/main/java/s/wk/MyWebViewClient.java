/*
 * A WebView client that logs page loads and, after each page finishes, injects scripts into the
 * page and may refresh a user badge. Both shouldOverrideUrlLoading overloads send navigations to
 * pathURLHandler, which can divert login pages, expired sessions, a payment-result URL and tel:
 * links, or open an offline screen when there is no network. Main-frame load errors open the same
 * offline screen. Resource requests are first offered to FileHelper for a local response and fall
 * back to the default loader.
 */
package s.wk;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.jsbridge.util.LogUtil;
import com.rallevel.app.model.UserAccountInfo;
import com.rallevel.app.service.LoginService;
import com.rallevel.app.service.SyncBageService;
import com.rallevel.app.view.NoNetWorkActivity;

import net.lemonsoft.lemonbubble.LemonBubble;

import s.tools.StringUtil;
import s.tools.sys.FileHelper;

public class MyWebViewClient extends WebViewClient {

    /**
     * Passed unchanged to NoNetWorkActivity.start on every error path; nothing in this class
     * changes it.
     */
    public static boolean isFirst = true;

    public MyWebViewClient() { 

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.i("info","MyWebViewClient+onPageStarted-url=========="+url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.i("info","MyWebViewClient+onPageFinished-url=========="+url);
        super.onPageFinished(view, url);
        setImageClickListener(view);
        parseHTML(view);
        try {
            // Failures here are swallowed so the badge check below still runs.
            LemonBubble.forceHide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!StringUtil.isBlank(url)){
            try{
                // split drops trailing empty strings, so "a/b/" gives ["a","b"]; a url of "/"
                // gives an empty array, which the length check guards.
                String[] arr =  url.split("/");
                if(arr!=null&&arr.length>0){
                    String actionName = arr[arr.length-1];
                    // Matches on the last path segment, e.g. ".../index.do" starts with "index"
                    // and "x/pageindexxxid" contains "indexxxid"; both refresh the badge.
                    if(actionName.indexOf("index")==0||actionName.indexOf("wxall")==0||actionName.contains("indexxxid")){
                        SyncBageService.showUserBadge(view);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource failures such as images are ignored; only the main document opens the
        // offline screen.
        if (request.isForMainFrame()){
            LogUtil.i("info","MyWebViewClient+onReceivedError-error_code=========="+error.getErrorCode());
            NoNetWorkActivity.start(view.getContext(), view,isFirst);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The SDK guard keeps this legacy overload from opening the offline screen on M and later,
        // where the request-based overload handles errors.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            NoNetWorkActivity.start(view.getContext(), view,isFirst);
        }
    }


    public  void setImageClickListener(WebView view){
        // Relies on the page providing jQuery as $ and on a JavaScript interface named app; it
        // binds clicks on img elements inside #img-showc.
        view.loadUrl("javascript:(function(){    $(\"img\",\"#img-showc\").click(function () {\n" +
                "        var imgUrl = $(this).attr(\"src\");\n" +
                "       window.app.startShowImageActivity(imgUrl);\n" +
                "    });})()");
    }

    public void parseHTML(WebView view) {
        // Sends the html element's inner markup, wrapped in head tags, to the app bridge's
        // showSource.
        view.loadUrl("javascript:window.app.showSource('<head>'+" +
                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String pathURL) {
        boolean handled = false;
        // Above N this returns false and lets WebView load the URL.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N){
            LogUtil.i("info","MyWebViewClient+shouldOverrideUrlLoading-url=========="+pathURL);
            handled =  pathURLHandler(wv,pathURL);
        }
        return handled;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean handled = false;
        // Sub-frame navigations return false and load normally.
        if (request.isForMainFrame()){
        LogUtil.i("info","MyWebViewClient+shouldOverrideUrlLoading-request.getUrl()=========="+request.getUrl().toString());
        handled =  pathURLHandler(view,request.getUrl().toString());
    }
        return handled;
    }

    public boolean pathURLHandler(WebView wv,String pathURL){
        boolean handled = false;

        // Plain substring checks, so "login.jsp" or "tel:" anywhere in the URL matches.
        boolean isLogin = pathURL.contains("login.jsp");
        boolean isTelephone = pathURL.contains("tel:");

        // The first matching branch wins, so a login URL is handled even when the session has
        // timed out.
        if(isLogin){
            new LoginService(wv.getContext()).checkLoginAgain(true,wv,pathURL);
            handled= true;
        }
        else if(UserAccountInfo.isTimeOut()){
            new LoginService(wv.getContext()).checkLoginAgain(false,wv,pathURL);
            handled= true;
        }
        else if(pathURL.contains("intfapp/pay/showresult.do"))
        {
            wv.loadUrl("https://apps.example/ecloud/index.do");
            handled = true;
        }
        else if (isTelephone) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(pathURL);
            intent.setData(data);
            // The flag lets startActivity work when the WebView's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wv.getContext().startActivity(intent);
            handled = true;
        }

        // Runs after any branch above, so a URL that was already handled can also open the offline
        // screen; returning true stops WebView from loading the URL.
        boolean isNetAvailable = NetworkUtil.isNetAvailable(wv.getContext());
        if(!isNetAvailable){
            LogUtil.i("info","啦啦啦啦啦啦啦啦啦1111111=====");
            NoNetWorkActivity.start(wv.getContext(), wv,isFirst);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

        // Unlike the request-based overload, which passes only the path, this one passes the full
        // URL to FileHelper.
        WebResourceResponse webResourceResponse = FileHelper.getWebResourceResponse(url);
        if(webResourceResponse == null) {
            webResourceResponse = super.shouldInterceptRequest(webView, url);
        }

        return webResourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

        WebResourceResponse webResourceResponse = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            String path = webResourceRequest.getUrl().getPath();

            // Query and host are dropped, so different hosts with the same path get the same local
            // response.
            webResourceResponse = FileHelper.getWebResourceResponse(path);
        }


        if(webResourceResponse == null) {
            webResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);
        }

        return webResourceResponse;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Default handling cancels the load on certificate errors
        super.onReceivedSslError(view, handler, error);
    }
}
