// Stand-in for com.lzy.imagepicker.loader.ImageLoader (lzy ImagePicker, not served here): the
// interface the app's Glide loaders implement; nothing in the app starts that picker.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
