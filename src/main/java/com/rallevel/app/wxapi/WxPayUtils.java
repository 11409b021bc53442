/*
 * Starts a WeChat app payment from a JSON order string returned by a server. pay first uses
 * isWeixinAvilible to check that the WeChat client is installed. It then parses the JSON,
 * registers an API handle under the response's appid and checks the client's supported API level.
 * After that it either shows the server's error message or fills a PayReq and sends it to the
 * client. Each failure path in pay ends in an alert, a toast or a log entry rather than a thrown
 * exception.
 */
package com.rallevel.app.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;

import s.tools.MessageBox;

public class WxPayUtils {

    /**
     * 调起微信支付的方法
     */
    public static void pay(final Context context, String returnStr) {
        //判断是否安装微信客户端
        if (!isWeixinAvilible(context)) {
            MessageBox.alert(context, "请安装微信客户端");
        } else {
            Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                // A null or empty order string skips parsing and falls through to the server-error
                // branch.
                if (returnStr != null && returnStr.length() > 0) {
                    JSONObject json = new JSONObject(returnStr);
                    String appId = json.getString("appid");
                    // The handle is created and registered with the appid read from the response
                    // before any request is sent on it.
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, false);

                    msgApi.registerApp(appId);

                    //判断版本是否能支持微信支付功能
                    boolean isPaySupported = msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                    if (!isPaySupported) {
                        MessageBox.alert(context, "您的微信版本不支持支付，请更新到最新版本");
                    } else {
                        // A response carrying a retcode key is treated as an error reply, and its
                        // retmsg is shown; if retmsg is absent, getString throws and the catch
                        // reports it.
                        if (json == null || json.has("retcode") ) { 
                            Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                            Toast.makeText(context, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            PayReq req = new PayReq();
                            req.appId = appId;
                            // Each getString throws JSONException when its key is absent, so a
                            // response missing any of these fields never reaches sendReq.
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            Log.d("PAY_GET", "=====" + req.sign);
                            req.extData = "app data"; // optional 
                            msgApi.sendReq(req);
                        }
                    }
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断是否安装了微信客户端
     *
     * @param mContext
     * @return
     */
    public static boolean isWeixinAvilible(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        // Flags 0 asks for no extra package details, since only package names are compared.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // This is an exact match on the client package name: the method returns true on
                // the first hit, and false when the list is null or has no match.
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
