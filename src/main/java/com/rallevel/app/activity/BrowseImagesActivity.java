/*
 * Shows a swipeable gallery of image URLs passed in through the launching Intent, opening at the
 * tapped image with a position counter. initLayout reads a primary list, a fallback list and the
 * tapped URL, and initData depends on those fields. initData looks the URL up in the primary list
 * first and switches to the fallback list when it is absent there. It then builds the pager
 * adapter from whichever list holds the URL and keeps the counter in step as pages change.
 */
package com.rallevel.app.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.rallevel.app.R;
import com.rallevel.app.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class BrowseImagesActivity extends RootTrActivity {

   @BindView(R.id.viewPage)
    ViewPager viewPager;
    @BindView(R.id.indexTv)
    TextView indexTv;

    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<String> backupImageList=new ArrayList<>();
    private String imageUrl;
    private ImagePagerAdapter imageAdapter;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_brows_images);

        imageList = getIntent().getStringArrayListExtra("imgList");
        backupImageList=getIntent().getStringArrayListExtra("imgList1");
        imageUrl=getIntent().getStringExtra("imgUrl");
    }

    @Override
    protected void initData() {
        super.initData();

        int imageIndex=0;
        if (imageList!=null&&imageList.size()>0){
            imageIndex=imageList.indexOf(imageUrl);
            // When the URL is missing from the primary list, the fallback list replaces imageList,
            // so later counter updates use the fallback size.
            if(imageIndex == -1){
                if (backupImageList!=null&&backupImageList.size()>0){
                   imageIndex=backupImageList.indexOf(imageUrl);
                    imageAdapter = new ImagePagerAdapter(this, backupImageList);
                    imageList = backupImageList;
                }
            } else {
                imageAdapter = new ImagePagerAdapter(this, imageList);

            }
        }

        viewPager.setAdapter(imageAdapter);



        // The counter is 1-based: index 2 in a 5-item list shows 3/5, while index 0 or -1 takes
        // the else branch and shows 1/ followed by the size.
        if (imageIndex>0){
            indexTv.setText((imageIndex+1)+"/"+(imageIndex == -1 && backupImageList != null ? backupImageList.size() : (imageList != null ? imageList.size() : 0)));
        }else{
            indexTv.setText("1/"+(imageIndex == -1 && backupImageList != null ? backupImageList.size() : (imageList != null ? imageList.size() : 0)));
        }
        viewPager.setCurrentItem(imageIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the position inside the list, so with 4 images position 6 shows
                // 3/4.
                int imageIndex = i % (imageList.size());
                indexTv.setText(imageIndex + 1 + "/" + imageList.size());
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
    }

}
