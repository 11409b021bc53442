/*
 * Pager adapter that shows one web image per page. Each page gets a new ImageView at once, and the
 * image is fetched asynchronously through the DevRing OkHttp client. The decoded bitmap is set on
 * the view's UI thread when it arrives. The page count follows the URL list, and removed pages are
 * simply taken out of the container.
 */
package com.rallevel.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片浏览：每页一张网络图片，后台下载后显示
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imgUrls;

    public ImagePagerAdapter(Context context, List<String> imgUrls) {
        this.context = context;
        this.imgUrls = imgUrls;
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ImageView itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The view is added and returned before the download starts, so the page shows empty until
        // the bitmap arrives; on failure it stays empty and only a log line is written.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final String url = imgUrls.get(position);
        Request request = new Request.Builder().url(url).build();
        DevRing.httpManager().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("图片加载失败：" + url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                // OkHttp calls back on a background thread, so the bitmap is posted to the view's
                // message queue to be set on the UI thread.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
