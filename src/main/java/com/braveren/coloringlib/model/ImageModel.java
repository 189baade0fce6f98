package com.braveren.coloringlib.model;

import java.util.ArrayList;

/**
 * One catalogue picture: the asset it is drawn from, the name it is saved under once coloured,
 * and the tags of the tabs it shows in.
 */
public class ImageModel {

    private final String picName;
    private final String pic_mName;
    private final ArrayList<String> tags;

    public ImageModel(String picName, String pic_mName, ArrayList<String> tags) {
        this.picName = picName;
        this.pic_mName = pic_mName;
        this.tags = tags;
    }

    public String getPicName() {
        return picName;
    }

    public String getPic_mName() {
        return pic_mName;
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
