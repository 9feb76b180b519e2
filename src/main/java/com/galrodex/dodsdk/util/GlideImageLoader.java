/*
 * Implements UnicornImageLoader's synchronous load: it picks a stream based on the uri's form,
 * decodes it, and scales the result when both sizes are positive. Any failure is logged and
 * returned as null.
 */
package com.galrodex.dodsdk.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the customer-service images: from the web, a file path or a content uri, scaled to the
 * size asked for (when one is given). Answers null when the image can't be read.
 */
public class GlideImageLoader implements UnicornImageLoader {
    private final Application mContext;

    public GlideImageLoader(Application context) {
        mContext = context;
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // A uri starting with http, https included, is fetched on the calling thread, a leading
        // slash means a file path, and anything else goes to the content resolver; the stream is
        // closed after decoding.
        try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
                : uri.startsWith("/") ? new FileInputStream(uri)
                : mContext.getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A zero or negative size keeps the decoded size; 200 x 100 stretches the image to
            // exactly that without keeping its aspect ratio.
            if (bitmap == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            DodSdkLogger.e(DodSdkLogger.Tag, "loadImageSync " + uri + ": " + e);
            return null;
        }
    }
}
