/*
 * A pager page that only inflates its banner layout.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.R;

/**
 * Page that shows the app's banner.
 */
public class TopPagerFragmentBasic extends Fragment {


    /**
     * The number goes into the arguments under "number"; this class does not read it back.
     */
    static TopPagerFragmentBasic newInstance(int num) {
        TopPagerFragmentBasic fragment = new TopPagerFragmentBasic();

        Bundle args = new Bundle();
        args.putInt("number", num);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_pager_fragment_basic, container, false);
    }
}
