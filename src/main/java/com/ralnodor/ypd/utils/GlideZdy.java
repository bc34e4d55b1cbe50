/*
 * Loads an image into an ImageView with Glide after passing the url through
 * MyUrlUtilsImage.getFullURL.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.R;

/**
 * 图片加载：相对路径加上图片服务器地址
 */
public class GlideZdy {

    public static void loadImage(Context context, ImageView imageView, String url) {
        // Full disk caching; the launcher icon is shown while loading and on error.
        Glide.with(context).load(MyUrlUtilsImage.getFullURL(url)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(imageView);
    }
}
