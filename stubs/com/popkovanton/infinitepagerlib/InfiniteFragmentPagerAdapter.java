// Replacement for a pager library that no registry here serves: written from this app's calls.
package com.popkovanton.infinitepagerlib;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages built once by initFragments(); getCount() is the real number of pages. Each page is
 * identified by its fragment, so removing a page never shows another page's fragment.
 */
public abstract class InfiniteFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public InfiniteFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments = initFragments();
    }

    protected abstract List<Fragment> initFragments();

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }
}
