// Replacement for a sticker library that no registry here serves: written from this app's calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A FrameLayout that draws stickers over its children. A new sticker takes a quarter of the
 * view's shorter side, in the next cell of a 3 x 3 grid around the centre; unless locked, a
 * sticker can be dragged, and when constrained it stays inside the view.
 */
public class StickerView extends FrameLayout {

    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private boolean locked;
    private boolean constrained;
    private DrawableSticker dragged;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * The library's delete, flip and zoom icons are not drawn by this replacement.
     */
    public void configDefaultIcons() {
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(DrawableSticker sticker) {
        float size = Math.min(getWidth(), getHeight()) / 4f;
        int cell = stickers.size() % 9;
        float left = (getWidth() - size) / 2f + (cell % 3 - 1) * size;
        float top = (getHeight() - size) / 2f + (cell / 3 - 1) * size;
        sticker.bounds.set(left, top, left + size, top + size);
        stickers.add(sticker);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = findSticker(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (constrained) {
                        dx = Math.max(-dragged.bounds.left, Math.min(dx, getWidth() - dragged.bounds.right));
                        dy = Math.max(-dragged.bounds.top, Math.min(dy, getHeight() - dragged.bounds.bottom));
                    }
                    dragged.bounds.offset(dx, dy);
                    invalidate();
                }
                break;
            default:
                dragged = null;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null;
    }

    private DrawableSticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).bounds.contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * The view as it shows: its children with the stickers over them.
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
