/*
 * Shows one square cell per sticker asset in a strip whose height sets the cell size, decoding the
 * asset on each bind. A tap plays the click sound and adds to the StickerView a new
 * DrawableSticker built from the cell's bitmap.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The strip of stickers, one cell per asset path; a tap puts that sticker onto the StickerView.
 */
public class StickerRVAdapter extends RecyclerView.Adapter<StickerRVAdapter.ViewHolder> {

    private final ArrayList<String> assetPaths;
    private final StickerView stickerView;

    public StickerRVAdapter(ArrayList<String> assetPaths, StickerView stickerView) {
        this.assetPaths = assetPaths;
        this.stickerView = stickerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // A width equal to the parent's height makes each cell square.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding is in pixels, 8 on each side.
        imageView.setPadding(8, 8, 8, 8);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImageView imageView = (ImageView) holder.itemView;
        // The stream is closed after decoding; a missing asset is only logged.
        try (InputStream in = imageView.getContext().getAssets().open(assetPaths.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("StickerRVAdapter", "no sticker " + assetPaths.get(position), e);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.getInstance(v.getContext()).playSound(SoundType.CLICK);
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // Each tap wraps the cell's bitmap in a new drawable, so every sticker added is a
                // separate object.
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(v.getResources(), bitmap)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
