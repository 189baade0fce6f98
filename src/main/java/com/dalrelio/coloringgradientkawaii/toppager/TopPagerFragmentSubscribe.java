/*
 * A top-pager page that shows the subscription banner image. Its page index arrives as the
 * "number" argument.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.R;

public class TopPagerFragmentSubscribe extends Fragment {

    private int number;

    static TopPagerFragmentSubscribe newInstance(int num) {
        TopPagerFragmentSubscribe fragment = new TopPagerFragmentSubscribe();

        // The index goes into the arguments bundle rather than a constructor. When the system
        // recreates the fragment it calls the no-argument constructor but restores the arguments,
        // so the index survives.
        Bundle args = new Bundle();
        args.putInt("number", num);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, number stays 0.
        if (getArguments() != null) {
            number = getArguments().getInt("number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.top_pager_fragment_subscribe, container, false);

        ImageView img = v.findViewById(R.id.subscribeBanner);
        img.setImageDrawable(getResources().getDrawable(R.drawable.banner_subscribe));
        return v;
    }
}
