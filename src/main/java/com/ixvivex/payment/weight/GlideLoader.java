/*
 * Glide-based ImageLoader for the image picker. Thumbnails and previews both load the given path
 * into the view without animation, using the view's context.
 */
package com.ixvivex.payment.weight;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.ixvivex.payment.MyApplication;

public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // dontAnimate turns off Glide's transition, so the image appears at once.
        Glide.with(imageView.getContext()).load(imagePath).dontAnimate().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).dontAnimate().into(imageView);
    }

    /**
     * This clears Glide's in-memory cache for the whole application through the application
     * context.
     */
    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
        Glide.get(MyApplication.getContext()).clearMemory();
    }
}
