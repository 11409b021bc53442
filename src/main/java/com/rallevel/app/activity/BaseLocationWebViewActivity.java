/*
 * Gives the web page a device address string through a JavaScript bridge, using the AMap location
 * client. initBadge builds the client once with single-fix options and starts a request. Each
 * listener callback stores the address text in the location field. getLocation returns that field
 * and starts another request. Because fixes arrive through the listener, a page call gets the
 * address from an earlier completed fix, or an empty string before any. onDestroy stops and
 * releases the client.
 */
package com.rallevel.app.activity;

import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalletia.devring.util.LogUtil;

public class BaseLocationWebViewActivity extends BaseLoginWebViewActivity {
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;


    /**
     * Order matters: initLocation must create locationClient before requestLocation calls it, and
     * the superclass setup runs first.
     */
    @Override
    protected void initBadge() {
        LogUtil.d("--------onFindViews方法");
        super.initBadge();
        // 初始化定位
        initLocation();
        // 请求位置
        requestLocation();

    }

    /**
     * Last address reported by the listener, read by getLocation; starts empty and is replaced by
     * every callback, including failed ones.
     */
    String location = "";
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                // A non-zero error code leaves the buffer empty, so a failed fix overwrites an
                // earlier good address with "".
                if (location.getErrorCode() == 0) {
                    sb.append(location.getAddress());
                }
                String result = sb.toString();
                LogUtil.d("result:" + result);
                BaseLocationWebViewActivity.this.location = result;
            }
        }
    };

    /**
     * Returns the value already stored before the new request completes; the fresh result only
     * shows up on a later call.
     */
    @JavascriptInterface
    public String getLocation() {
        requestLocation();
        return location;
    }

    /**
     * 初始化定位客户端
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = createLocationOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }


    //创建定位参数
    private AMapLocationClientOption createLocationOption() {
// 初始化AMapLocationClientOption对象
        AMapLocationClientOption mOption = new AMapLocationClientOption();
// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Network positioning is not held back waiting for GPS; a single fix per startLocation is
        // requested further down.
        mOption.setGpsFirst(false);
        // Timeout values are in milliseconds: 30000 is 30 seconds for the network request, 2000 is
        // 2 seconds between fixes.
        mOption.setHttpTimeOut(30000L);
        mOption.setInterval(2000L);
        // Address lookup has to be on for getAddress in the listener to return text.
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
//设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

        return mOption;
    }

    /**
     * 请求位置
     */
    private void requestLocation() {
        // 重新设置定位参数
        locationClient.setLocationOption(locationOption);
        // Options are applied again before each start so every request uses the same settings.
        locationClient.startLocation();
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        // The null check makes repeated calls harmless; after release both fields are null.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("--------onDestroy方法");
        stopLocation();
    }
}
