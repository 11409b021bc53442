/*
 * Exposes three script methods that collect image URLs from the page and open
 * BrowseImagesActivity. showSource parses page HTML with Jsoup into two lists: imageList for the
 * share area and imageList1 for the reply area. showImgSource rebuilds imageList from a
 * comma-separated string, and startShowImageActivity opens the browser for one image.
 * openImageBrowser sends both lists as extras, so the lists left by the latest showSource or
 * showImgSource call decide what the browser shows.
 */
package com.rallevel.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.config.AppConfig;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BaseImageWebViewActivity extends BaseFileDownloadWebViewActivity {

    protected ArrayList<String> imageList;
    private ArrayList<String> imageList1;

    @JavascriptInterface
    public void startShowImageActivity(String imgUrl) {
        // The page passes the literal "undefined" when it has no image, and nothing opens then.
        if("undefined".equals(imgUrl)) {
            return;
        }
        openImageBrowser(imgUrl);
    }

    private void openImageBrowser(String imgUrl){
        String url = AppConfig.getFullUrl(imgUrl);
        if(url.contains("_null")){
            // Every "_null" is stripped from the full URL, so ".../a_null.jpg" becomes
            // ".../a.jpg".
            url = url.replace("_null","");
        }
        Intent it = new Intent();
        it.putExtra("imgUrl", url);
        // A null or empty list is replaced with a fresh one before the clicked URL is considered.
        if (imageList==null||imageList.isEmpty())
            imageList = new ArrayList<>();
        // Without braces the second if is the body of the first, so the clicked URL is added only
        // when it is new and contains "classcircle".
        if(!imageList.contains(url))
        if(url.contains("classcircle"))
            imageList.add(url);
        it.putStringArrayListExtra("imgList", imageList);
        // This extra is null until showSource has found reply-area images.
        it.putStringArrayListExtra("imgList1", imageList1);
        it.setClass(this, BrowseImagesActivity.class);
        startActivity(it);
    }
    /**
     * 查看班级圈列表中的图片
     * @param imgs 以逗号分隔的图片地址列表
     * @param imgUrl 查看的图片地址
     */
    @JavascriptInterface
    public void showImgSource(final String imgs, final String imgUrl) {
        LogUtil.d("班级圈列表图片地址-->" + imgs);
        LogUtil.d("查看的图片地址-->" + imgUrl);
        // Empty entries are skipped, so "a.jpg,,b.jpg" yields two full URLs.
        String[] imgArray = imgs.split(",");
        imageList = new ArrayList<>();
        for (String string : imgArray) {
            if(!TextUtils.isEmpty(string)){
                imageList.add(AppConfig.getFullUrl(string));
            }
        }
        // 打开图片流览器
        openImageBrowser(imgUrl);
    }

    /**
     * 解析页面中的图片地址
     * @param str 页面html
     */
    @JavascriptInterface
    public void showSource(String str) {
        Document doc = Jsoup.parse(str);
        Elements elements = doc.select("#img-showc img, .img-showc-preview img");
        if (null != elements && elements.size() > 0) {
            // imageList is replaced only when share-area images are found; otherwise the previous
            // list stays.
            imageList = new ArrayList<>();
            String string;
            String url;
            for (Element element : elements) {
                //存在data-type 为emoji的表示 为表情 不必放入下载列表
                if("emoji".equals(element.attr("data-type"))){
                    continue;
                }
                // data-preview-src is preferred, and src is used only when that attribute is
                // missing or empty.
                string = element.attr("data-preview-src");
                if ("".equals(string)) {
                    // 获取图片的地址
                    string = element.attr("src");
                }
                //此处做了个特殊处理 用于分别保存评论区和分享区的图片 imageList为分享区的 imageList1为评论区的
                //分享区图片
                url = AppConfig.getFullUrl(string);
                if (!TextUtils.isEmpty(url)) {
                    imageList.add(url);
                }
            }
        }

        elements = doc.select("#img-showc-reply img");
        if (null != elements && elements.size() > 0) {
            // As with imageList, imageList1 is replaced only when reply images exist, so an older
            // list can survive a page without replies.
            imageList1 = new ArrayList<>();
            String string;
            String url;
            for (Element element : elements) {
                // 获取图片的地址
                string = element.attr("data-preview-src");
                if ("".equals(string)) {
                    // 获取图片的地址
                    string = element.attr("src");
                }
                //评论回复区图片
                url = AppConfig.getFullUrl(string);
                if (!TextUtils.isEmpty(url) ) {
                    imageList1.add(url);
                }
            }
        }
    }
}
