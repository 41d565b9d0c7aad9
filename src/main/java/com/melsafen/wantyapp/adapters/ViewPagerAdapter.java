/*
 * Turns a list of photo URLs into pager pages. getCount follows the list's size, and each page is
 * built on demand as a new center-cropped ImageView that is added to the pager's container. The
 * view is itself the page object, so destroyItem removes exactly what instantiateItem added.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsafen.wantyapp.MainActivity;

import java.util.ArrayList;

/**
 * Photo pager: one page per URL, each an ImageView loaded through MainActivity.imgLoader.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> urls;

    public ViewPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        // The list is kept by reference, so a caller that changes it must call
        // notifyDataSetChanged, or getCount and the pages will disagree.
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView as the page object, so a page's view and its key
        // are the same reference.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MainActivity.imgLoader.displayImage(urls.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
