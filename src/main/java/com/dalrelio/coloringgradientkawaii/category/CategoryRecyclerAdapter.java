/*
 * Binds a category's pictures to grid cells. Each cell prefers the coloured bitmap saved under
 * "1_" + picName in "bitmaps" over the catalogue asset. Clicks are reported to the listener with
 * the model and this adapter's category. swap replaces the list, while onlyRefresh rebinds the
 * same list.
 */
package com.dalrelio.coloringgradientkawaii.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.utils.DefaultBitmapDecoder;
import com.dalrelio.coloringgradientkawaii.R;

import java.util.ArrayList;

/**
 * Grid cells of one category. A cell shows the coloured picture once there is one, else the line
 * art; a click reports the picture with the category.
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final CategoryImageListener listener;
    /**
     * Not final, since swap replaces it.
     */
    private ArrayList<ImageModel> imageModels;
    private final String category;

    public CategoryRecyclerAdapter(Context context, CategoryImageListener listener, ArrayList<ImageModel> imageModels, String category) {
        this.context = context;
        this.listener = listener;
        this.imageModels = imageModels;
        this.category = category;
    }

    public void swap(ArrayList<ImageModel> imageModels) {
        this.imageModels = imageModels;
        notifyDataSetChanged();
    }

    /**
     * Rebinding reloads each cell's bitmap from disk, so a picture coloured since the last bind
     * shows its new colours.
     */
    public void onlyRefresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImageModel model = imageModels.get(position);
        // Same directory and file name that ColoringActivity saves to.
        Bitmap bitmap = new ImageSaver(context).setFileName("1_" + model.getPicName()).setDirectoryName("bitmaps").load();
        if (bitmap == null) {
            bitmap = DefaultBitmapDecoder.loadBitmapImageFromAsset(context, model.getPicName());
        }
        holder.image.setImageBitmap(bitmap);
        // The listener is set again on each bind because holders are recycled across positions.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(model, category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
