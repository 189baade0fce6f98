/*
 * Prepares coloring bitmaps. A drawable resource is decoded in RGB_565 at a power-of-two subsample
 * that keeps it above about 500x500. It is then centered on a white RGB_565 canvas that is padded
 * in one direction so its aspect ratio matches the requested width and height. On the resource
 * path, the bounds are read, inSampleSize is computed, the canvas is sized by getBmpResizeWidth
 * and getBmpResizeHeight, and the source is drawn and then recycled. Assets are loaded separately
 * as an unpadded mutable RGB_565 copy.
 */
package com.braveren.coloringlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class DefaultBitmapDecoder {

    private static int bmpOriginalWidth;
    private static int bmpOriginalHeight;

    public static Bitmap createAdaptedBitmap(Resources res, int id, boolean autoNormalizeBorders, int requiredWidth, int requiredHeight) {
        return createAdaptedBitmap(decodeSampledBitmapFromResource(res, id, 500, 500), autoNormalizeBorders, requiredWidth, requiredHeight);
    }

    /**
     * The passed bitmap is recycled after drawing, so callers must not use it afterwards. The
     * offsets center the original; with autoNormalizeBorders false the canvas equals the original
     * size and both offsets are 0.
     */
    public static Bitmap createAdaptedBitmap(Bitmap bmpOriginal, boolean autoNormalizeBorders, int requiredWidth, int requiredHeight) {
        Log.i("bitmap", String.format("bmpOriginal size = %sx%s, byteCount = %s", bmpOriginal.getWidth(), bmpOriginal.getHeight(), bmpOriginal.getByteCount() / 1024));
        Bitmap bmpAdapted = createBackBitmapAdapter(autoNormalizeBorders, bmpOriginal, requiredWidth, requiredHeight);
        Log.i("bitmap", String.format("bmpAdapted size = %sx%s, byteCount = %s", bmpAdapted.getWidth(), bmpAdapted.getHeight(), bmpAdapted.getByteCount() / 1024));
        Canvas canvas = new Canvas(bmpAdapted);

        canvas.drawBitmap(bmpOriginal, (bmpAdapted.getWidth() - bmpOriginal.getWidth()) / 2f, (bmpAdapted.getHeight() - bmpOriginal.getHeight()) / 2f,null);
        bmpOriginal.recycle();

        return bmpAdapted;
    }

    /**
     * Returns null when the asset can't be opened. The copy yields a mutable RGB_565 bitmap that
     * can be drawn on, and try-with-resources closes the stream.
     */
    public static Bitmap loadBitmapImageFromAsset(Context context, String fileName) {
        Bitmap bitmap;
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            bitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.RGB_565, true);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Two passes: the first, with inJustDecodeBounds, reads only the dimensions, and the second
     * decodes pixels at the computed sample size. inScaled false stops density rescaling, so
     * outWidth and outHeight are the file's pixel size.
     */
    private static Bitmap decodeSampledBitmapFromResource(Resources res,int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        bmpOriginalWidth = options.outWidth;
        bmpOriginalHeight = options.outHeight;

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the factor while both half-sides divided by it still exceed the request. Example:
     * 2000x1600 against 500x500 gives halves 1000x800; at 1 both exceed 500, so it becomes 2; at 2
     * the height gives 400, so 2 is returned and a 1000x800 bitmap is decoded. Images no larger
     * than the request get 1.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static Bitmap createBackBitmapAdapter(boolean autoNormalizeBorders, Bitmap bmpOriginal, int requiredWidth, int requiredHeight) {
        Bitmap bmpBack = Bitmap.createBitmap(getBmpResizeWidth(autoNormalizeBorders, bmpOriginal, requiredWidth, requiredHeight),
                getBmpResizeHeight(autoNormalizeBorders, bmpOriginal, requiredWidth, requiredHeight),
                Bitmap.Config.RGB_565);
        // The white fill is what shows in the padded borders around the centered original.
        bmpBack.eraseColor(Color.WHITE);
        Log.i("bitmap", "create back btm");
        return bmpBack;
    }

    private static int getBmpResizeWidth(boolean autoNormalizeBorders, Bitmap bmpOriginal, int requiredWidth, int requiredHeight) {
        // Width of adapted image
        if (autoNormalizeBorders) {
            // Widens only when the original is proportionally taller than the target; the new
            // width is the original height times the target ratio, truncated.
            if ((float)bmpOriginal.getWidth()/bmpOriginal.getHeight() < (float)requiredWidth/requiredHeight) {
                return (int) (bmpOriginal.getHeight() * (float) requiredWidth / requiredHeight);
            } else {
                return bmpOriginal.getWidth();
            }
        } else {
            return bmpOriginal.getWidth();
        }
    }

    private static int getBmpResizeHeight(boolean autoNormalizeBorders, Bitmap bmpOriginal, int requiredWidth, int requiredHeight) {
        // Height of adapted image
        if (autoNormalizeBorders) {
            // Example: a 1000x800 original (ratio 1.25) for a 1080x1920 target (0.5625) is
            // proportionally wider, so the height becomes 1000*1920/1080 = 1777, the width stays
            // 1000, and the picture sits 488.5 px from the top.
            if ((float)bmpOriginal.getWidth()/bmpOriginal.getHeight() > (float)requiredWidth/requiredHeight) {
                return (int) (bmpOriginal.getWidth() * (float) requiredHeight / requiredWidth);
            } else {
                return bmpOriginal.getHeight();
            }
        } else {
            return bmpOriginal.getHeight();
        }

    }

    public static void logMemory() {
        // Logs the heap the runtime currently holds, in KB, not the amount in use.
        Log.i("bitmap", String.format("Total memory = %s", (int)(Runtime.getRuntime().totalMemory() / 1024)));
    }

}
