/*
 * Builds a gallery chooser intent and turns its result into a Bitmap decoded in two passes over
 * the same content Uri. The first pass reads only the size, and the second decodes at a
 * power-of-two sample size that keeps the longer side at or below MAX_SIZE pixels. Any failure is
 * reported and yields null.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Picks a photo from the gallery and decodes it downscaled, since it is uploaded as base64.
 */
public final class ImagePicker {
    private static final int MAX_SIZE = 800;

    public static Intent createPickIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return Intent.createChooser(intent, null);
    }

    /**
     * Returns null when the pick was cancelled or the image cannot be read.
     */
    public static Bitmap getBitmapFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        Uri uri = data.getData();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // E.g. 3000x2000: 3000/1 and 3000/2 exceed 800, but 3000/4 = 750 does not, so the
            // sample size is 4 and the result is about 750x500.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            return decode(context, uri, options);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        // Opens a fresh stream for each pass, because the bounds pass consumed the first one;
        // try-with-resources closes it.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
