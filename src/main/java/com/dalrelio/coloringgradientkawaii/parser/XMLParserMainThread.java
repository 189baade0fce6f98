/*
 * Walks the catalogue's start tags in one pass, keeping document order. Each tab element becomes a
 * CategoryTab and each picture element becomes an ImageModel, and then the getter is called once
 * with both lists.
 */
package com.dalrelio.coloringgradientkawaii.parser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses the picture catalogue (assets/catalogue.xml) on the calling thread and hands the pictures
 * and tabs to the getter before the constructor returns. A catalogue that cannot be read gives
 * two empty lists.
 */
public class XMLParserMainThread {

    private static final String CATALOGUE = "catalogue.xml";

    public XMLParserMainThread(Context context, ImageModelListGetter getter) {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        ArrayList<CategoryTab> tabs = new ArrayList<>();
        try (InputStream in = context.getAssets().open(CATALOGUE)) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags carry data; text, end tags and other events are skipped.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("tab")) {
                    // titleColor must be in a form Color.parseColor accepts, such as "#RRGGBB".
                    tabs.add(new CategoryTab(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "title"),
                            Color.parseColor(parser.getAttributeValue(null, "titleColor"))));
                } else if (parser.getName().equals("picture")) {
                    // Tags are split on commas with no trimming: "cute,food" gives "cute" and
                    // "food", while "cute, food" gives "cute" and " food". Every picture needs a
                    // tags attribute.
                    ArrayList<String> tags = new ArrayList<>(Arrays.asList(parser.getAttributeValue(null, "tags").split(",")));
                    imageModels.add(new ImageModel(parser.getAttributeValue(null, "picName"), parser.getAttributeValue(null, "pic_mName"), tags));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e("XMLParser", "catalogue not read", e);
            // Clearing drops the elements parsed before the failure, so the getter never gets a
            // partial catalogue.
            imageModels.clear();
            tabs.clear();
        }
        getter.getImageModels(imageModels, tabs);
    }
}
