/*
 * Drives the colouring screen under Robolectric with native graphics and reaches it the way a user
 * does. openCat starts the home screen, clicks the first cell of the first tab's grid and builds
 * ColoringActivity from the intent that click started. Helpers map points of the 300 x 300 cat.png
 * onto the shown bitmap, which may be padded on both sides, and onto view coordinates for
 * synthetic taps. The tests check fitting, flood fill, saving on leave, the sticker button, and
 * the library's bitmap padding and sampling.
 */
package com.dalrelio.coloringgradientkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.utils.DefaultBitmapDecoder;
import com.dalrelio.coloringgradientkawaii.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringTest {

    // Points of cat.png (300 x 300): inside the face below the eyes, inside the left eye, outside.
    private static final int[] FACE = {150, 230};
    private static final int[] EYE = {115, 160};
    private static final int[] OUTSIDE = {10, 10};

    /** Opens the home screen's first picture (cat.png) the way a tap on it does. */
    static ActivityController<ColoringActivity> openCat() {
        CategoryActivity home = HomeScreenTest.startHome();
        // grid selects tab 0 and idles the main looper, so the view holder at position 0 is laid
        // out before the click.
        HomeScreenTest.grid(home, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the intent in the shadow; building the activity from that intent
        // gives ColoringActivity the same extras a real start would.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class, intent).setup();
        // Idling runs the work that setup posted to the main looper before callers read the view.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Bitmap shown(ColoringActivity activity) {
        // The cast throws ClassCastException if the ImageView holds any drawable other than a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.coloringImage)).getDrawable()).getBitmap();
    }

    /** The pixel of the shown bitmap at a point of the 300 x 300 original, which sits centred. */
    private static int pixel(Bitmap bitmap, int[] point) {
        // The original sits centred in the shown bitmap, so each axis is offset by half the extra
        // size: in a 300 x 400 bitmap, (150, 230) maps to (150, 280).
        return bitmap.getPixel(point[0] + (bitmap.getWidth() - 300) / 2, point[1] + (bitmap.getHeight() - 300) / 2);
    }

    private static void tap(ColoringActivity activity, int[] point) {
        ImageView view = activity.findViewById(R.id.coloringImage);
        Bitmap bitmap = shown(activity);
        // Takes the centre of the bitmap pixel (+ 0.5) and scales it by the view-to-bitmap ratio,
        // which assumes the bitmap fills the view as the fitting test checks. For a 300 x 400
        // bitmap in a 600 x 800 view, FACE gives x = 150.5 * 2 = 301 and y = (230 + 50 + 0.5) * 2
        // = 561.
        float x = (point[0] + (bitmap.getWidth() - 300) / 2 + 0.5f) * view.getWidth() / bitmap.getWidth();
        float y = (point[1] + (bitmap.getHeight() - 300) / 2 + 0.5f) * view.getHeight() / bitmap.getHeight();
        // A DOWN followed by an UP at the same point is delivered as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pictureFromHomeShowsFittedToTheView() {
        ColoringActivity activity = openCat().get();
        ImageView view = activity.findViewById(R.id.coloringImage);
        Bitmap bitmap = shown(activity);
        // The bitmap is padded to the view's aspect ratio, so the two ratios agree within 0.01.
        assertEquals((float) view.getWidth() / view.getHeight(), (float) bitmap.getWidth() / bitmap.getHeight(), 0.01f);
        // OR-ing with 0xFF000000 forces full alpha, so only the RGB value at (50, 170) is compared
        // with black.
        assertEquals(Color.BLACK, pixel(bitmap, new int[]{50, 170}) | 0xFF000000);
    }

    @Test
    public void tapFillsOnlyTheTappedAreaWithThePaletteColour() {
        ColoringActivity activity = openCat().get();
        ViewGroup palette = activity.findViewById(R.id.palette);
        // Palette child 1 is matched below by index 1 of R.array.palette.
        palette.getChildAt(1).performClick();
        tap(activity, FACE);

        Bitmap bitmap = shown(activity);
        int orange = activity.getResources().obtainTypedArray(R.array.palette).getColor(1, 0);
        assertEquals(orange, pixel(bitmap, FACE));
        // (150, 100) must be filled along with FACE, while the eye and the area outside stay
        // white.
        assertEquals(orange, pixel(bitmap, new int[]{150, 100}));
        assertEquals(Color.WHITE, pixel(bitmap, EYE));
        assertEquals(Color.WHITE, pixel(bitmap, OUTSIDE));

        // A tap on a pixel already in the chosen colour changes nothing.
        Bitmap before = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        tap(activity, FACE);
        // sameAs compares size, config and every pixel, so any change made by the second tap fails
        // the check.
        assertTrue(before.sameAs(shown(activity)));
    }

    @Test
    public void leavingSavesThePictureForTheMyTabOnce() {
        // Two visits, each with a tap and a full pause, stop and destroy; the name list and the My
        // tab must still hold cat only once.
        for (int visit = 0; visit < 2; visit++) {
            ActivityController<ColoringActivity> controller = openCat();
            tap(controller.get(), FACE);
            controller.pause().stop().destroy();
        }
        // Reads the saved picture back from the "bitmaps" folder as 1_cat.png, the file the visits
        // must have written.
        Bitmap saved = new ImageSaver(RuntimeEnvironment.getApplication()).setFileName("1_cat.png").setDirectoryName("bitmaps").load();
        assertNotEquals(Color.WHITE, pixel(saved, FACE));
        assertEquals(Collections.singletonList("cat"), Common.loadListOfSaveImages(RuntimeEnvironment.getApplication()));
        // Tab 2 lists each saved name with .png appended.
        assertEquals(Collections.singletonList("cat.png"), HomeScreenTest.picturesOf(HomeScreenTest.startHome(), 2));
    }

    @Test
    public void stickerButtonOpensStickerScreenWithPicName() {
        ColoringActivity activity = openCat().get();
        activity.findViewById(R.id.stickersButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The picture's file name travels to the sticker screen as the picName extra.
        assertEquals("cat.png", intent.getStringExtra("picName"));
    }

    @Test
    public void adaptedBitmapPadsTallAndWidePicturesWithWhite() {
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        // With the flag set, a 100 x 200 picture is padded to the 1:1 ratio of the 100 x 100
        // target. Its width grows to 200 with 50 white columns on each side, so x = 25 is white
        // and x = 100 is red.
        Bitmap widened = DefaultBitmapDecoder.createAdaptedBitmap(tall, true, 100, 100);
        assertEquals(200, widened.getWidth());
        assertEquals(200, widened.getHeight());
        assertEquals(Color.WHITE, widened.getPixel(25, 100));
        assertEquals(Color.RED, widened.getPixel(100, 100));

        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // A 200 x 100 picture for a 1:2 target becomes 200 x 400, with 150 white rows above and
        // below. So y = 100 is white and y = 200 is red.
        Bitmap heightened = DefaultBitmapDecoder.createAdaptedBitmap(wide, true, 100, 200);
        assertEquals(200, heightened.getWidth());
        assertEquals(400, heightened.getHeight());
        assertEquals(Color.WHITE, heightened.getPixel(100, 100));
        assertEquals(Color.RED, heightened.getPixel(100, 200));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void resourceDecodeIsSampledDownToTheRequestedBounds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The framework's 2160 x 2400 wallpaper at this width.
        Bitmap decoded = DefaultBitmapDecoder.createAdaptedBitmap(res, com.android.internal.R.drawable.default_wallpaper, false, 1, 1);
        // The decoded size is the wallpaper's divided by 4 (2160 / 4 = 540, 2400 / 4 = 600).
        assertEquals(540, decoded.getWidth());
        assertEquals(600, decoded.getHeight());
    }
}
