/*
 * Feeds a ViewPager with full-size images from a list of drawable resource ids. Each page is a new
 * ImageView loaded through GlideApp, added to the container and returned as its own key. That is
 * why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.garsalio.ny.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsalio.ny.R;
import com.sj.core.glide.GlideApp;

import java.util.List;

/**
 * PagerAdapter 适配器
 */
public class IndexUltraPagerAdapter extends PagerAdapter {
    private List<Integer> mImageList;
    private Context mContext;

    public IndexUltraPagerAdapter(Context context, List<Integer> imageList) {
        mImageList = imageList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
/*
     * 将要显示的Item View添加到容器(ViewGroup)里
     *
     */
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty list leaves the page blank instead of failing on get.
        if (!mImageList.isEmpty()) {

            int imageRes = mImageList.get(position);
            // The placeholder shows until the resource has been decoded.
            GlideApp.with(mContext).load(imageRes).placeholder(R.drawable.common_load_default).fitCenter().into(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
