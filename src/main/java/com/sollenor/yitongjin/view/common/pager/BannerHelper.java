/*
 * Drives a looping image banner. Page views are built once through a PageBuilder and handed to a
 * BannerPagerAdapter that reports an effectively unbounded page count, while a row of dots marks
 * the selected page. Pager positions are large absolute numbers mapped to real pages by taking
 * them modulo the page count. Callers run initViews first, then advance the banner with
 * addCurrentIndex followed by setCurrentBanner.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.view.fragment.HomeFragment;

import java.util.ArrayList;

public class BannerHelper {
    private HomeFragment fragment;
    private BannerViewPager viewPager;
    private int page_count;

    /**
     * Absolute pager position rather than a page index; setCurrentBanner jumps to it. With 3
     * pages, 3000 % 3 = 0 selects the first page.
     */
    private int currentIndex = 3000;
    /**
     * Last selected absolute position, kept so its dot can be re-enabled when the selection moves.
     */
    private int oldPosition = 0;

    private ArrayList<View> views;
    private ImageView[] dots; // 小圆点的数组
    private LinearLayout dot_layout;// 装载小圆点的容器
    private BannerPagerAdapter adapter;

    private PageBuilder page_builder;
    private DotBuilder dot_builder;

    public BannerHelper(BannerViewPager viewPager, HomeFragment fragment, int page_count, PageBuilder page_builder,
                        LinearLayout dot_layout, DotBuilder dot_builder) {
        this.viewPager = viewPager;
        this.page_count = page_count;
        this.page_builder = page_builder;
        this.dot_layout = dot_layout;
        this.dot_builder = dot_builder;
        this.fragment = fragment;
    }

    public void initViews() {
        initDots();
        views = new ArrayList<View>(this.page_count);
        for (int i = 0; i < this.page_count; i++) {
            views.add(page_builder.getPage(i));
        }
        // page_count must be positive, because the adapter and onPageSelected both take positions
        // modulo views.size().
        adapter = new BannerPagerAdapter(views, this.fragment);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //将当前的图片的位置加1
    public void addCurrentIndex() {
        this.currentIndex++;
    }

    //将当前的图片设置为currentIndex的位置的图片
    public void setCurrentBanner() {
        viewPager.setCurrentItem(this.currentIndex);
    }

    protected void initDots() {
        dots = new ImageView[this.page_count];

        for (int i = 0; i < this.page_count; i++) {
            dots[i] = dot_builder.getDot(i);
            dot_layout.addView(dots[i]);
            // Re-reading child i assumes dot_layout starts empty, so child i is the dot just
            // added.
            dots[i] = (ImageView) dot_layout.getChildAt(i);
            // A disabled dot marks the selected page, so page 0 starts out selected.
            if (i == 0) {
                dots[i].setEnabled(false);
            } else {
                dots[i].setEnabled(true);
            }
        }
    }

    //按屏幕宽度和比例动态设置Banner的高度
    public void setPagerHeight(double scale) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity act = (Activity) this.viewPager.getContext();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        BannerViewPager vp = (BannerViewPager) act.findViewById(R.id.viewpager);
        View v = (View) vp.getParent();
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Height is width divided by scale: a 1080-pixel-wide screen with scale 2.0 gives 540. The
        // height is set on the parent of the view with id viewpager, which is looked up in the
        // activity rather than taken from the field.
        params.height = (int) (dm.widthPixels / scale);
        v.setLayoutParams(params);
    }

    //按屏幕宽度和比例获取Banner的高度
    public int getHeight(double scale) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity act = (Activity) this.viewPager.getContext();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (dm.widthPixels / scale);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeping currentIndex in step with the pager means a later addCurrentIndex continues
            // from the page the user swiped to.
            currentIndex = position;
            // Both absolute positions are folded into dot indexes. With 4 pages, moving from 3001
            // to 3002 disables dot 2 and enables dot 1.
            dots[position % views.size()].setEnabled(false);
            dots[oldPosition % views.size()].setEnabled(true);
            oldPosition = position;
        }
    }


}
