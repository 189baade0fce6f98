package com.dalrelio.coloringgradientkawaii.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list of coloured pictures (their pic_mName), in the order they were first saved.
 */
public class Common {

    private static final String PREF_FILE_NAME = "SaveImages";
    private static final String KEY_SAVED = "savedImages";

    public static ArrayList<String> loadListOfSaveImages(Context context) {
        String saved = prefs(context).getString(KEY_SAVED, "");
        ArrayList<String> names = new ArrayList<>();
        if (!saved.isEmpty()) {
            names.addAll(Arrays.asList(saved.split(",")));
        }
        return names;
    }

    /**
     * Adds the name once; a picture saved again keeps its place.
     */
    public static void addSaveImage(Context context, String picMName) {
        ArrayList<String> names = loadListOfSaveImages(context);
        if (!names.contains(picMName)) {
            names.add(picMName);
            prefs(context).edit().putString(KEY_SAVED, TextUtils.join(",", names)).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
}
