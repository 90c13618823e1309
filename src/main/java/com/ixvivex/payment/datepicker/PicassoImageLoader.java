/*
 * Glide-based ImageLoader for the image picker. Both display methods turn the local path into a
 * file URI, tie the load to the activity's lifecycle, keep results in Glide's disk cache under
 * DiskCacheStrategy.ALL, and put the image into the given view.
 */
package com.ixvivex.payment.datepicker;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * ================================================
 * PicassoImageLoader 实现 ImageLoader 的方法，用 Glide 加载、展示图片
 * ================================================
 */

public class PicassoImageLoader implements ImageLoader {

    /**
     * The width and height arguments are not passed to Glide, so the size of the target view
     * decides how the image is decoded.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * This loads exactly as displayImage does, so a preview can reuse the result already in the
     * disk cache.
     */
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }
}
