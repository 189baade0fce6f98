/*
 * Shows its bitmap letterboxed inside the view, then scaled by a zoom factor about the view
 * centre. The image matrix is recomputed whenever the bitmap, the view size, the zoom or its floor
 * changes.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its bitmap to the view and scales it by a zoom around the view's centre;
 * the zoom never goes below the minimum.
 */
public class TouchImageView extends AppCompatImageView {

    private float minZoom = 1f;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        // Re-applies the current zoom so it is clamped to the new floor; lowering the floor does
        // not restore an earlier, smaller zoom.
        setZoom(zoom);
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(zoom, minZoom);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            // Before layout the size is 0, so the matrix waits for onSizeChanged.
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Example: a 200x100 bitmap in a 400x400 view is fitted at scale 2 to 400x200, spanning y
        // 100 to 300; zoom 1.5 about (200, 200) then spans x -100 to 500 and y 50 to 350.
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }
}
