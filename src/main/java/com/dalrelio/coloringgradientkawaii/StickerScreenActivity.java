/*
 * Shows a saved coloring bitmap as a zoomable background under a sticker canvas, with a horizontal
 * strip of 80 sticker paths handed to StickerRVAdapter together with the sticker view. Saving and
 * sharing both go through a dialog that flattens the sticker view into stickerBitmap: save writes
 * a JPEG to a new public file, and share writes a PNG to the cache and sends it through a
 * FileProvider content URI. A monthly subscription object is rebuilt in onStart and released
 * before each rebuild and in onDestroy. Its listener callbacks switch ads off and re-run initAds,
 * and activity results reach it before the superclass.
 */
package com.dalrelio.coloringgradientkawaii;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.TouchImageView;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeCore;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeFactory;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeListener;
import com.dalrelio.coloringgradientkawaii.subscribe.SubscribeType;
import com.dalrelio.coloringgradientkawaii.util.FileUtil;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.dalrelio.coloringgradientkawaii.util.SoundType;
import com.dalrelio.coloringgradientkawaii.util.StickerRVAdapter;
import com.xiaopo.flying.sticker.StickerView;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SubscribeListener so the subscription object can report back through
 * checkSubscribedOnInitialized and onSubscribedCallback.
 */
public class StickerScreenActivity extends AppCompatActivity implements SubscribeListener {
    private StickerView stickerView;

    private Bitmap stickerBitmap; //for saving and sharing from the dialog
    /**
     * Assigned only in initSubscribe, which runs from onStart, so the subscribe button and
     * onActivityResult depend on onStart having run first.
     */
    private SubscribeCore subscribeMonth;

    private static final String STICKERS_FOLDER = "stickers/";
    /**
     * Gives paths "stickers/0" through "stickers/79"; raising it adds paths without checking that
     * matching files exist.
     */
    private static final int STICKERS_COUNT = 80;

    //for yandex metrika
    private String picName = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_screen);

        TouchImageView backPhotoView = findViewById(R.id.backPhotoView);
        stickerView = findViewById(R.id.sticker_view);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when the key is absent, which replaces the "null"
            // default text with a real null that is later sent as the metrics value.
            picName = extras.getString("picName");
        }

        // Minimum and starting zoom are set to the same value, so the photo opens at the lowest
        // zoom it allows.
        backPhotoView.setMinZoom(1.01f);
        backPhotoView.setZoom(1.01f);

        initRV();
        initAds();

        Bitmap bitmapLoaded; //for photo
        // load image
        ImageSaver is = new ImageSaver(this);
        // The file name comes from the application's current image model, not from the picName
        // extra, which is used only for metrics; for a model named "cat" it loads "1_cat" from the
        // "bitmaps" directory.
        bitmapLoaded = is.setFileName("1_" + MyApplication.getInstance().getImageModel().getPicName())
                .setDirectoryName("bitmaps").load();
        //mutable copy of the loaded bitmap
        if (bitmapLoaded != null) {
            bitmapLoaded = bitmapLoaded.copy(Bitmap.Config.ARGB_8888, true);
        }

        // If the load returned null, the copy is skipped and the view is given null.
        backPhotoView.setImageBitmap(bitmapLoaded);

        // Configures the same StickerView object that initRV already handed to the adapter, so the
        // adapter and this setup act on one instance.
        initStickers();

        /** audio stream
         * STREAM_NOTIFICATION-5, STREAM_ALARM-4, STREAM_MUSIC-3,
         * STREAM_RING-2, STREAM_SYSTEM-1, STREAM_VOICE_CALL-0
         */
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the adapter's data with folder prefix and index and no extension, for example i = 12
     * gives "stickers/12".
     */
    private ArrayList<String> addStickers() {
        ArrayList<String> stickers = new ArrayList<>();

        for (int i = 0; i < STICKERS_COUNT; i++) {
            stickers.add(STICKERS_FOLDER + i);
        }

        return stickers;
    }

    /**
     * Unlocked so the user can still edit placed stickers; the white background is set on the view
     * the dialog later turns into a bitmap.
     */
    private void initStickers() {
        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Horizontal, non-reversed list with divider lines between sticker entries.
     */
    private void initRV() {
        RecyclerView recyclerView = findViewById(R.id.rvHorizontalList);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        StickerRVAdapter adapter = new StickerRVAdapter(addStickers(), stickerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Click handler that plays the click sound and closes this screen, returning to the previous
     * one.
     */
    public void backToStack(View view) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        finish();
    }

    private void saveImage(Bitmap bmp) {
        // Writing happens only while this flag is true; both permission paths set it to true after
        // a grant and to false after a denial.
        if (FileUtil.isPermissionWriteDenied()) {
            File file_path = FileUtil.getNewFile(getApplicationContext(), getString(R.string.saveFolderName));
            if (file_path != null) {
                // The null check runs only after a file has been obtained, and the
                // IllegalArgumentException is not caught here, so a null bitmap ends the call with
                // an exception.
                if (bmp == null) {
                    throw new IllegalArgumentException("bmp should not be null");
                }
                try (OutputStream outputStream = new FileOutputStream(file_path)) {
                    // Quality 100 is the highest JPEG setting; any IOException from writing goes
                    // to the catch below and shows the "not saved" toast.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // Asks the media scanner to index the new file so it shows up in gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file_path)));

                    Toast.makeText(this, "saved in " + file_path.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "the file is not saved", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "the file is null", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.permission_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the write request is handled here; every other code goes to super. An empty
            // result array, as on a cancelled request, does nothing.
            case FileUtil.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Grant and denial both reopen the dialog; after a denial the preview and
                        // share still work, while save shows the permission message.
                        FileUtil.setPermissionWriteDenied(true);
                        Log.i("FileUtil", "PermissionAllowed");
                        showDialog();
                    } else {
                        FileUtil.setPermissionWriteDenied(false);
                        Log.i("FileUtil", "PermissionDenied");
                        showDialog();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Runs from onCreate and again from each subscription callback, so it must be safe to call
     * repeatedly; INVISIBLE keeps the ad's layout space, while the remove-ads button is taken out
     * of the layout with GONE.
     */
    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = MyApplication.getInstance().getAdRequest();
            mAdView.loadAd(adRequest);

        } else {
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
            findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
    }

    public void initRequestPermission(View view) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        // When the check returns false nothing happens here, so the dialog opens only from
        // onRequestPermissionsResult.
        if (FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(this)) {
            FileUtil.setPermissionWriteDenied(true);
            showDialog();
        }
    }

    /**
     * Each call builds a new cancelable, untitled dialog with a transparent window background and
     * takes a fresh snapshot of the sticker view.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_save);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView saveButton = dialog.findViewById(R.id.saveButton);
        ImageView shareButton = dialog.findViewById(R.id.shareButton);
        ImageView closeButton = dialog.findViewById(R.id.closeButton);
        ImageView imageView = dialog.findViewById(R.id.imageView);

        //merged image from the sticker view
        stickerBitmap = stickerView.createBitmap();
        // stickerBitmap is replaced on every open, so save and share use the snapshot from when
        // the dialog opened, not later edits.
        imageView.setImageBitmap(stickerBitmap);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);

                saveImage(stickerBitmap);
                // The dialog closes after a save attempt whether the save worked or not.
                dialog.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);

                share(stickerBitmap);
                dialog.dismiss();
            }
        });
        // Close only dismisses; because the dialog is cancelable, back and outside taps dismiss it
        // too.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports the share with the picture name before building the message, which is the share
     * body, a space, then the store prefix followed by this app's package name.
     */
    private void share(Bitmap bitmap) {
        Map<String, Object> eventValueSubs = new HashMap<>();
        eventValueSubs.put("picI", picName); //pic name that we share
        YandexMetrica.reportEvent("Stickers_Share_Click", eventValueSubs);

        shareBitmap(bitmap, "ColoringPage", getString(R.string.share_body) + " " + getString(R.string.market_url_details_prefix) + getPackageName());
    }

    /**
     * Always writes cacheDir/images/ColoringPage.png when called from share, so each share
     * overwrites the previous file; mkdirs returning false for an existing folder is harmless.
     */
    private void shareBitmap(Bitmap bitmap, String fileName, String text) {
        try {
            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            FileOutputStream outputStream = new FileOutputStream(file + "/" + fileName + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            File imagePath = new File(this.getCacheDir(), "images");
            File newFile = new File(imagePath, fileName + ".png");
            Uri contentUri;

            // The authority must match a FileProvider declared in the manifest with a path
            // covering the cache images folder, otherwise getUriForFile throws
            // IllegalArgumentException.
            contentUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                // Lets the receiving app read the content URI without its own storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FileProvider derives the type from the ".png" extension, so the intent carries
                // image/png.
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "the picture is not shared", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from another screen, so initSubscribe first
        // releases any earlier subscription.
        initSubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscribeRelease();
    }

    public void onSubscribeButtonClick(View view) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        YandexMetrica.reportEvent("Stickers_Subscribe_Click");
        // Starts the purchase flow with this activity; the result comes back through
        // onActivityResult.
        subscribeMonth.subscribe(this);
    }

    //the subscription handles the result first
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A false return means the subscription did not consume the result, so it falls through to
        // the superclass.
        if (!subscribeMonth.handelResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //subscribe methods: initSubscribe - on start
    private void initSubscribe() {
        subscribeRelease();
        subscribeMonth = SubscribeFactory.getSubscribe(SubscribeType.MONTH, this);
        // Passes this activity as the listener, so the initial subscription check arrives in
        // checkSubscribedOnInitialized.
        subscribeMonth.init(getString(R.string.license_key), this);
    }

    private void subscribeRelease() {
        if (subscribeMonth != null) {
            subscribeMonth.release();
        }
    }

    @Override
    public void checkSubscribedOnInitialized(boolean isSubscribed, SubscribeType subscribeType, String productId) {
        // Both branches re-run initAds; only the subscribed branch clears the ads flag first, so
        // initAds hides the banner and the remove-ads button.
        if (isSubscribed) {
            MyApplication.getInstance().getSubscribeModel().setCurrentSubscribeType(subscribeType);
            MyApplication.getInstance().getSubscribeModel().setCurrentSubscribeId(productId);
            MyApplication.getInstance().setShowAds(false); //clear ads
            initAds();
        } else {
            initAds();
        }
    }

    @Override
    public void onSubscribedCallback(SubscribeType type) {
        YandexMetrica.reportEvent("Stickers_Subscribe_Success");

        MyApplication.getInstance().getSubscribeModel().setCurrentSubscribeType(type);
        MyApplication.getInstance().setShowAds(false); //clear ads
        initAds();
        showToast(getString(R.string.subscribe_text));

        initSubscribe();
    }

    private void showToast(String toastTxt) {
        Toast.makeText(this, toastTxt, Toast.LENGTH_SHORT).show();
    }
}
