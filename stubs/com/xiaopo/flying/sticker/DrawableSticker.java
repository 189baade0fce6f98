// Replacement for a sticker library that no registry here serves: written from this app's calls.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker drawn from a drawable at its place on the StickerView.
 */
public class DrawableSticker {

    private final Drawable drawable;
    final RectF bounds = new RectF();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        drawable.draw(canvas);
    }
}
