// Stand-in for the phone's camera (a device, not to be had here): the picture it sees is an image
// file, named by the starting intent's extra "image" or else by the System property
// payment.camera.image.
package com.ixvivex.payment.zxing.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {
    private final Activity activity;

    public CameraManager(Activity activity) {
        this.activity = activity;
    }

    /** The picture the camera sees, or null when it sees none. */
    public Bitmap takePicture() {
        String path = activity.getIntent().getStringExtra("image");
        if (path == null) path = System.getProperty("payment.camera.image");
        if (path == null) return null;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
