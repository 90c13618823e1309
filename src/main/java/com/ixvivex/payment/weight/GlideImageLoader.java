/*
 * Lets the image picker library display local images by loading a file path through Glide into the
 * given ImageView.
 */
package com.ixvivex.payment.weight;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path becomes a file Uri, and Glide caches both source and resized results on disk.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path))) // 本地文件路径转为 uri
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
