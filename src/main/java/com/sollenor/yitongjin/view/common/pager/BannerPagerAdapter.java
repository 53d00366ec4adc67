/*
 * Feeds banner pages to a ViewPager as an endless loop. Each absolute position is mapped onto the
 * template views modulo their count, and a fresh RemoteImageView copied from that template is
 * added for display, then removed when the pager releases it.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sollenor.yitongjin.view.common.RemoteImageView;
import com.sollenor.yitongjin.view.fragment.HomeFragment;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    RemoteImageView img_view;

    private HomeFragment fragment;

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the pager scroll almost without end; instantiateItem wraps
        // positions back onto the real pages.
        return Integer.MAX_VALUE;
    }

    public BannerPagerAdapter(ArrayList<View> views, HomeFragment fragment) {
        this.views = views;
        this.fragment = fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewpager, int position) {
        // Templates must be RemoteImageView instances. A copy is needed because one template can
        // appear at several positions, and an Android view can have only one parent.
        RemoteImageView cur_view = (RemoteImageView) views.get(position % views.size());
        //每次新建一个View，复制对应页面的内容
        img_view = new RemoteImageView(this.fragment.getActivity(), null);
        img_view.setContentDescription(cur_view.getContentDescription());
        img_view.setImageRemoteResource(cur_view.getImageRemoteResource());
        // Only pages whose tag is non-null and not an empty string become clickable, and the copy
        // carries the tag to the fragment's listener.
        if (cur_view.getTag() != null && !"".equals(cur_view.getTag())) {
            img_view.setOnClickListener(this.fragment.banner_click_listener);
            img_view.setTag(cur_view.getTag());
        }
        viewpager.addView(img_view, 0);
        return img_view;
    }

    @Override
    public void destroyItem(ViewGroup viewpager, int position, Object object) {
        viewpager.removeView((View) object);
    }

}
