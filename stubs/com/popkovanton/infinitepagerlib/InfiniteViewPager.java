// Replacement for a pager library that no registry here serves: written from this app's calls.
package com.popkovanton.infinitepagerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with a page indicator: a dot per page along the bottom, the current one filled.
 */
public class InfiniteViewPager extends ViewPager {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /**
     * Redraws the indicator for the adapter's current pages.
     */
    public void updateIndicator() {
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        float x = getScrollX() + (getWidth() - (count - 1) * radius * 4) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == getCurrentItem() ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x + i * radius * 4, getHeight() - radius * 3, radius, paint);
        }
    }
}
