/*
 * Tests StickerScreenActivity and the FileUtil helpers it uses for saving: opening over the
 * picture, placing stickers, saving a JPEG or warning when the write permission is denied, sharing
 * a PNG through a file provider, going back, naming new files and checking permissions.
 * openStickers builds on ColoringTest.openCat and starts the sticker screen from the intent the
 * colouring screen's button sends. openDialog reaches the save/share dialog by calling the
 * activity's permission request and result methods directly. External storage is marked mounted
 * before each test, and the write-denied flag is cleared after each one.
 */
package com.dalrelio.coloringgradientkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.TouchImageView;
import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerScreenTest {

    private static File saveFolder() {
        // The public Pictures folder's ColoringKawaii subfolder, compared with where FileUtil
        // writes.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColoringKawaii");
    }

    @Before
    public void mountExternalStorage() {
        // With storage mounted, FileUtil.getNewFile picks the Pictures subfolder, as the naming
        // test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void resetPermissionFlag() {
        // The flag is set through a static call on FileUtil, so a test that sets it would leave it
        // set for later tests unless it is cleared here.
        FileUtil.setPermissionWriteDenied(false);
    }

    /** Colours cat.png, then opens the sticker screen from the colouring screen's button. */
    static StickerScreenActivity openStickers() {
        ActivityController<ColoringActivity> coloring = ColoringTest.openCat();
        coloring.get().findViewById(R.id.stickersButton).performClick();
        Intent intent = shadowOf(coloring.get()).getNextStartedActivity();
        // Pausing and stopping the colouring screen matches it going to the background when the
        // sticker screen starts.
        coloring.pause().stop();
        StickerScreenActivity activity = Robolectric.buildActivity(StickerScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the write permission's way to the save/share dialog. */
    private static Dialog openDialog(StickerScreenActivity activity, int permissionResult) {
        activity.initRequestPermission(null);
        // Passing the answer straight to onRequestPermissionsResult with request code 456 stands
        // in for the user's choice, and the dialog it opens is then the latest one.
        activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{permissionResult});
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensOverTheSavedPictureZoomedOrWithNoPhoto() {
        StickerScreenActivity activity = openStickers();
        TouchImageView photo = activity.findViewById(R.id.backPhotoView);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The background is the 300-pixel-wide picture.
        assertEquals(300, bitmap.getWidth());
        float fit = Math.min((float) photo.getWidth() / bitmap.getWidth(), (float) photo.getHeight() / bitmap.getHeight());
        float[] matrix = new float[9];
        photo.getImageMatrix().getValues(matrix);
        // The image matrix's scale must be 1.01 times the fit-to-view scale, so the picture opens
        // zoomed just past fitting.
        assertEquals(fit * 1.01f, matrix[Matrix.MSCALE_X], 0.001f);

        // bear.png was not coloured in this test, so a screen opened for it shows a drawable
        // without a bitmap.
        MyApplication.getInstance().setImageModel(new ImageModel("bear.png", "bear", new ArrayList<String>()));
        StickerScreenActivity empty = Robolectric.buildActivity(StickerScreenActivity.class).setup().get();
        assertNull(((BitmapDrawable) ((ImageView) empty.findViewById(R.id.backPhotoView)).getDrawable()).getBitmap());
    }

    @Test
    public void tappedStickersShowOnTheMergedPicture() throws Exception {
        StickerScreenActivity activity = openStickers();
        RecyclerView strip = activity.findViewById(R.id.rvHorizontalList);
        // The strip lists 80 stickers, and cells 0 and 1 are placed on the picture.
        assertEquals(80, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();

        // With the permission already granted, initRequestPermission goes straight to the dialog,
        // whose image view holds the picture merged with the stickers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.initRequestPermission(null);
        Bitmap merged = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView)).getDrawable()).getBitmap();
        for (int sticker = 0; sticker < 2; sticker++) {
            // The colour at (48, 48) of each sticker asset must occur somewhere in the merged
            // picture; one exact match is enough.
            int colour = BitmapFactory.decodeStream(activity.getAssets().open("stickers/" + sticker)).getPixel(48, 48);
            int[] pixels = new int[merged.getWidth() * merged.getHeight()];
            merged.getPixels(pixels, 0, merged.getWidth(), 0, 0, merged.getWidth(), merged.getHeight());
            boolean shown = false;
            for (int pixel : pixels) {
                shown |= pixel == colour;
            }
            assertTrue("sticker " + sticker, shown);
        }
    }

    @Test
    public void saveWritesJpegWhenPermittedAndOnlyWarnsWhenDenied() {
        StickerScreenActivity activity = openStickers();
        // Denied: the save button only shows the permission toast and writes nothing into the save
        // folder.
        openDialog(activity, PackageManager.PERMISSION_DENIED).findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.permission_message), ShadowToast.getTextOfLatestToast());
        assertFalse(saveFolder().exists() && saveFolder().list().length > 0);

        openDialog(activity, PackageManager.PERMISSION_GRANTED).findViewById(R.id.saveButton).performClick();
        // Granted: exactly one file appears, its path is named in the toast, and decoding only its
        // bounds shows it is a JPEG.
        File[] saved = saveFolder().listFiles();
        assertEquals(1, saved.length);
        assertEquals("saved in " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() {
        StickerScreenActivity activity = openStickers();
        openDialog(activity, PackageManager.PERMISSION_GRANTED).findViewById(R.id.shareButton).performClick();

        // Sharing writes images/ColoringPage.png under the cache directory and sends it by this
        // package's file provider content URI. The send intent sits inside a chooser.
        assertTrue(new File(activity.getCacheDir(), "images/ColoringPage.png").exists());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.dalrelio.coloringgradientkawaii.fileprovider/images/ColoringPage.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_body)));
    }

    @Test
    public void backFinishesTheScreen() {
        StickerScreenActivity activity = openStickers();
        // Called with null in place of the clicked view; only finishing is checked.
        activity.backToStack(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFileIsTimestampedInPicturesOrInternalStorage() {
        // With the write-denied flag set and storage mounted, the file still goes to the Pictures
        // subfolder and is named by 8 digits, an underscore, 6 digits and .jpg. Unmounting storage
        // moves it to the internal files directory.
        FileUtil.setPermissionWriteDenied(true);
        File file = FileUtil.getNewFile(RuntimeEnvironment.getApplication(), "ColoringKawaii");
        assertEquals(saveFolder(), file.getParentFile());
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.jpg"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), FileUtil.getNewFile(RuntimeEnvironment.getApplication(), "ColoringKawaii").getParentFile());
    }

    @Test
    public void permissionChecksAnswerGrantedOrRequest() {
        // Built without setup, the activity holds no permissions, so each check returns false and
        // requests the permission, with code 456 for write and 123 for read.
        StickerScreenActivity activity = Robolectric.buildActivity(StickerScreenActivity.class).get();
        assertFalse(FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(activity));
        assertEquals(456, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(FileUtil.checkPermissionREAD_EXTERNAL_STORAGE(activity));
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once both permissions are granted, each check returns true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(activity));
        assertTrue(FileUtil.checkPermissionREAD_EXTERNAL_STORAGE(activity));
    }
}
