/*
 * Once the view has its size, the saved picture or the adapted asset is loaded into a mutable
 * copy. Each finished tap is mapped to a bitmap pixel and flood-filled from there with the palette
 * colour, and every pause writes the bitmap back through ImageSaver and Common. The palette
 * swatches are built from a resource array and set selectedColor. The bitmap field is shared by
 * the touch handler, fill and onPause, and each of them acts only once it is non-null.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.utils.DefaultBitmapDecoder;
import com.dalrelio.coloringgradientkawaii.util.Common;
import com.dalrelio.coloringgradientkawaii.util.InterstitialManager;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.dalrelio.coloringgradientkawaii.util.SoundType;

import java.util.ArrayDeque;

/**
 * Colouring screen for MyApplication's image model. A tap fills the tapped area with the palette
 * colour; the picture is saved as bitmaps/1_<picName> whenever the screen is left.
 */
public class ColoringActivity extends AppCompatActivity {

    private ImageModel imageModel;
    private ImageView coloringImage;
    /**
     * The mutable ARGB_8888 copy shown in the view and edited in place; null until showPicture has
     * run.
     */
    private Bitmap bitmap;
    private int selectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        imageModel = MyApplication.getInstance().getImageModel();
        coloringImage = findViewById(R.id.coloringImage);
        initPalette();

        // The picture is fitted to the view's aspect ratio, so it is loaded once the view has its size.
        coloringImage.post(new Runnable() {
            @Override
            public void run() {
                showPicture();
            }
        });
        coloringImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && bitmap != null) {
                    // View coordinates are scaled to bitmap pixels: touching x 250 in a
                    // 500-pixel-wide view over a 1000-pixel-wide bitmap gives x 500.
                    int x = (int) (event.getX() * bitmap.getWidth() / v.getWidth());
                    int y = (int) (event.getY() * bitmap.getHeight() / v.getHeight());
                    // Drops touches that land outside the bitmap after scaling, since fill indexes
                    // the pixel array directly.
                    if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                        fill(x, y);
                        // The bitmap was changed in place, so the view must be told to redraw it.
                        v.invalidate();
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what lets the gesture's
                // ACTION_UP reach this listener.
                return true;
            }
        });

        if (MyApplication.getInstance().getShowAds()) {
            // Starts loading the interstitial that is shown when the user leaves.
            InterstitialManager.getInstance(getApplicationContext());
        }
    }

    private void showPicture() {
        Bitmap picture = getSaver().load();
        if (picture == null) {
            // With no saved file, the asset is adapted to the view's current size, which is why
            // this runs from post.
            picture = DefaultBitmapDecoder.createAdaptedBitmap(DefaultBitmapDecoder.loadBitmapImageFromAsset(this, imageModel.getPicName()),
                    true, coloringImage.getWidth(), coloringImage.getHeight());
        }
        // setPixels in fill needs a mutable bitmap, and the decoded one may not be.
        bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
        coloringImage.setImageBitmap(bitmap);
    }

    private void initPalette() {
        final LinearLayout palette = findViewById(R.id.palette);
        TypedArray colors = getResources().obtainTypedArray(R.array.palette);
        for (int i = 0; i < colors.length(); i++) {
            // Black is returned for an entry that is not defined.
            final int color = colors.getColor(i, Color.BLACK);
            if (i == 0) {
                selectedColor = color;
            }
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            // Zero width with weight 1 gives every swatch an equal share of the row.
            palette.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sound.getInstance(ColoringActivity.this).playSound(SoundType.CLICK);
                    selectColor(palette, v, color);
                }
            });
        }
        colors.recycle();
        // Starts with the first swatch raised and the others shrunk.
        selectColor(palette, palette.getChildAt(0), selectedColor);
    }

    /**
     * The chosen swatch stands full height, the others shrink.
     */
    private void selectColor(LinearLayout palette, View swatch, int color) {
        selectedColor = color;
        for (int i = 0; i < palette.getChildCount(); i++) {
            palette.getChildAt(i).setScaleY(palette.getChildAt(i) == swatch ? 1f : 0.6f);
        }
    }

    /**
     * Fills the pixels connected to (x, y) that have its colour. A pixel already in the chosen
     * colour changes nothing.
     */
    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        int[] pixels = new int[w * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
        // Row-major index: in a 10-pixel-wide bitmap, (3, 2) is 2 * 10 + 3 = 23.
        int start = y * w + x;
        int target = pixels[start];
        // Without this return, filled pixels would still equal target and would be queued again
        // without end.
        if (target == selectedColor) {
            return;
        }
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // Recolouring a pixel when it is queued, not when it is taken out, keeps any pixel from
        // entering the queue twice.
        pixels[start] = selectedColor;
        queue.add(start);
        while (!queue.isEmpty()) {
            int p = queue.poll();
            int px = p % w;
            // Left and right become -1 at a row edge so the fill cannot wrap onto the next row.
            // With w = 10 and p = 20 (px 0) the neighbours are -1, 21, 10 and 30; up or down past
            // the bitmap fail the range test below.
            for (int n : new int[]{px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w}) {
                if (n >= 0 && n < pixels.length && pixels[n] == target) {
                    pixels[n] = selectedColor;
                    queue.add(n);
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
    }

    public void openStickers(View view) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        Intent intent = new Intent(this, StickerScreenActivity.class);
        // The sticker screen receives only the asset name.
        intent.putExtra("picName", imageModel.getPicName());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (MyApplication.getInstance().getShowAds()) {
            // Shown before super.onBackPressed finishes the activity.
            InterstitialManager.getInstance(getApplicationContext()).showInterstitial();
        }
        super.onBackPressed();
    }

    /**
     * Runs whenever the screen is left, also before the sticker screen opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bitmap != null) {
            // The file name here matches the one CategoryRecyclerAdapter loads, so the grid shows
            // the coloured version.
            getSaver().save(bitmap);
            Common.addSaveImage(this, imageModel.getPic_mName());
        }
    }

    private ImageSaver getSaver() {
        return new ImageSaver(this).setFileName("1_" + imageModel.getPicName()).setDirectoryName("bitmaps");
    }
}
