/*
 * Shows images in a ViewPager it adds itself and turns the pages on a timer. setImageUrls installs
 * a new adapter over the given URLs. startPlay schedules the next runnable, which keeps posting
 * itself while there is more than one image.
 */
package com.ralnodor.ypd.View;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

/**
 * 图片轮播：setImageUrls 设置图片，startPlay 按秒自动翻页
 */
public class SlideShowView extends FrameLayout {

    private ViewPager viewPager;
    private String[] imageUrls = new String[0];
    private int seconds;

    /**
     * Wraps around with modulo: with 3 images at page 2, (2+1) % 3 = 0. With one image or none it
     * does not repost, so playback stops.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.length > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.length);
                // The long multiplier keeps large second counts from overflowing int.
                postDelayed(this, seconds * 1000L);
            }
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUrls(String[] urls) {
        imageUrls = urls;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // URLs are trimmed and made full before loading, and the launcher icon shows until
                // the image arrives.
                Glide.with(getContext()).load(MyUrlUtilsImage.getFullURL(imageUrls[position].trim()))
                        .placeholder(R.mipmap.ic_launcher).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startPlay(int seconds) {
        this.seconds = seconds;
        // Removing the pending runnable first keeps repeated calls from starting parallel timers.
        removeCallbacks(next);
        postDelayed(next, seconds * 1000L);
    }
}
