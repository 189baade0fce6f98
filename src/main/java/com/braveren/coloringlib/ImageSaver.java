/*
 * Writes a bitmap as a PNG into a private app directory and reads it back, with the directory and
 * file name held on the instance. Both setters must run before save or load, and callers chain
 * them straight after the constructor.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads a bitmap as a PNG file in one of the app's private directories.
 */
public class ImageSaver {

    private final Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * The quality 100 is ignored for PNG, which is lossless; an IOException is logged and the call
     * returns without rethrowing.
     */
    public void save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(createFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "not saved: " + fileName, e);
        }
    }

    /**
     * Returns null when nothing was saved under this name.
     */
    public Bitmap load() {
        File file = createFile();
        // A file that exists but cannot be decoded also yields null from decodeFile.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File createFile() {
        // getDir creates the directory if it is missing.
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
