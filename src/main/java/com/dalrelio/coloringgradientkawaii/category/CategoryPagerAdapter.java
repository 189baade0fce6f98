/*
 * Builds the home screen's category pages from the tab list in MyApplication, reading that list
 * afresh on each call.
 */
package com.dalrelio.coloringgradientkawaii.category;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrelio.coloringgradientkawaii.MyApplication;

import java.util.ArrayList;

/**
 * One CategoryFragment per catalogue tab, titled with the tab's title.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public CategoryPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    private ArrayList<CategoryTab> getTabs() {
        ArrayList<CategoryTab> tabs = MyApplication.getInstance().getCategoryTabs();
        // A list that is not yet set gives zero pages instead of a failure.
        return tabs != null ? tabs : new ArrayList<CategoryTab>();
    }

    @Override
    public Fragment getItem(int position) {
        // The tab name goes to the fragment as its category.
        return CategoryFragment.newInstance(getTabs().get(position).getName());
    }

    @Override
    public int getCount() {
        return getTabs().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabs().get(position).getTitle();
    }
}
