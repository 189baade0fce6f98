/*
 * Receives the parsed pictures and tabs; XMLParserMainThread passes two empty lists when the
 * catalogue cannot be read.
 */
package com.dalrelio.coloringgradientkawaii.parser;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;

import java.util.ArrayList;

public interface ImageModelListGetter {
    void getImageModels(ArrayList<ImageModel> imageModels, ArrayList<CategoryTab> tabs);
}
