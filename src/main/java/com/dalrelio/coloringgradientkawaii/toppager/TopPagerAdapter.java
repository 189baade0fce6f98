/*
 * Feeds a fixed list of four top-pager fragments to an infinite fragment pager adapter, and lets
 * one page be removed at runtime.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.popkovanton.infinitepagerlib.InfiniteFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopPagerAdapter extends InfiniteFragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TopPagerAdapter(FragmentManager fm) {
        super(fm);
        // Positions index straight into this list, so clear shrinks what getItem can serve.
        fragments = getFragments();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    protected List<Fragment> initFragments() {
        List<Fragment> list = new ArrayList<>();
        // The order here fixes each page's position: basic 0, subscribe 1, share/rate 2, promo 3.
        // The first three also receive that index as an argument.
        list.add(TopPagerFragmentBasic.newInstance(0));
        list.add(TopPagerFragmentSubscribe.newInstance(1));
        list.add(TopPagerFragmentShareRate.newInstance(2));
        list.add(TopPagerFragmentPromo.newInstance());
        return list;
    }

    public void clear(int position) {
        fragments.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged. That way removing a fragment in clear rebuilds the pages rather
        // than leaving stale ones.
        return POSITION_NONE;
    }
}
