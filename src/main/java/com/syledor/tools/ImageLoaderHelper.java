/*
 * Sets the placeholder at once, then downloads and decodes the image on a new thread and posts the
 * bitmap to the main thread. The view's tag records the url asked for last, and the posted bitmap
 * is applied only while the tag still matches.
 */
package com.syledor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the placeholder, then the image from the url once it has been fetched.
 */
public class ImageLoaderHelper {
    public static void loadImage(final String url, final ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        view.setTag(url);
        // The tag is set before this early return, so a null or empty url keeps the placeholder
        // and also makes any earlier download for this view be dropped when it completes.
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure, such as a bad url or a failed connection, leaves the placeholder; a
                // stream that does not decode gives a null bitmap, which the check below skips.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled row may have been bound to another url meanwhile.
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // the placeholder stays
                }
            }
        }).start();
    }
}
