package com.dalrelio.coloringgradientkawaii.category;

/**
 * A tab of the home screen. Its name is the tag its pictures carry, or "my" for the coloured ones.
 */
public class CategoryTab {

    private final String name;
    private final String title;
    private final int titleColor;

    public CategoryTab(String name, String title, int titleColor) {
        this.name = name;
        this.title = title;
        this.titleColor = titleColor;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
