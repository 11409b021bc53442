/*
 * Full-screen pager for browsing a list of image URLs passed in by Intent, opening on a chosen
 * one. onCreate binds the pager and two counters, then initData reads both extras, hands the list
 * to ImagePagerAdapter, writes the total and attaches a page listener that keeps the
 * current-number label in step. The initial jump is made last, after the listener is in place, so
 * any selection it triggers also updates the label.
 */
package com.rallevel.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevel.app.R;
import com.rallevel.app.adapter.ImagePagerAdapter;
import com.rallevel.app.model.Constants;

import java.util.ArrayList;

/**
 * @file ShowImageFromWebView.java
 * @description 点击查看WebView中的图片展示图片的activity
 */
public class ShowImageFromWebView extends AppCompatActivity {

    private ViewPager vpImageBrowser;
    private TextView tvImageIndex, tvImageSum;
    private ImagePagerAdapter adapter;

    private String imgUrl;                              // 初始显示的图片路径
    private ArrayList<String> imgUrls;                  // 所有图片的路径集合
    /**
     * Raw position last reported by onPageSelected, not reduced into the list range.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_from_web);

        vpImageBrowser = (ViewPager) findViewById(R.id.vp_image_browser);
        tvImageIndex = (TextView) findViewById(R.id.tv_image_index);
        tvImageSum = (TextView) findViewById(R.id.tv_image_sum);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Precondition: the caller supplies both extras, because the list is used below with no
        // null check.
        imgUrls = getIntent().getStringArrayListExtra(Constants.IMAGE_URL_ALL);
        imgUrl = intent.getStringExtra(Constants.IMAGE_URL);
        // 获得初始的位置
        final int index = imgUrls.indexOf(imgUrl);

        adapter = new ImagePagerAdapter(this, imgUrls);
        vpImageBrowser.setAdapter(adapter);

        final int size = imgUrls.size();
        tvImageSum.setText(size + "");


        vpImageBrowser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex =  position;
                // Reduces the position into the list range; for example, size 3 and position 4
                // give 1, which is shown as "2". Size is assumed to be non-zero here.
                int nowIndex = position %size;
                String pageNum = ( nowIndex+1)+"";
                // 动态改变View的宽度保证一直在中心位置
                ViewGroup.LayoutParams lp = tvImageIndex.getLayoutParams();
                // One-digit numbers get the narrower width and two-digit numbers the wider one.
                // Three or more digits keep whatever width was last set.
                if(pageNum.length() ==1 ){
                    lp.width = 80;
                    tvImageIndex.setLayoutParams(lp);
                }
                if(pageNum.length() ==2 ){
                    lp.width = 138;
                    tvImageIndex.setLayoutParams(lp);
                }
                tvImageIndex.setText(nowIndex + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to three pages on each side of the current one alive, trading memory for
        // smoother swipes.
        vpImageBrowser.setOffscreenPageLimit(3);
        vpImageBrowser.setCurrentItem(index);
    }
}
