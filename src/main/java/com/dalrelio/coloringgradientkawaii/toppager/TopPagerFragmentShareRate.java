/*
 * Inflates the share, rate and privacy-policy buttons and forwards each tap to the host activity
 * through CategoryImageListener, so all three actions are handled in the host.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.category.CategoryImageListener;

/**
 * Page with the share and rate buttons and the privacy-policy link, all handled by the host.
 */
public class TopPagerFragmentShareRate extends Fragment implements View.OnClickListener {

    private CategoryImageListener categoryImageListener;

    static TopPagerFragmentShareRate newInstance(int num) {
        TopPagerFragmentShareRate fragment = new TopPagerFragmentShareRate();

        Bundle args = new Bundle();
        args.putInt("number", num);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CategoryImageListener, or this cast throws ClassCastException.
        categoryImageListener = (CategoryImageListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.top_pager_fragment_share_rate, container, false);
        // The fragment is the one click listener for all three buttons and tells them apart by id.
        v.findViewById(R.id.share).setOnClickListener(this);
        v.findViewById(R.id.rate).setOnClickListener(this);
        v.findViewById(R.id.ppLink).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share) {
            categoryImageListener.onShareClick();
        } else if (id == R.id.rate) {
            categoryImageListener.onRateClick();
        } else {
            // Only three views have this listener, so any other id is ppLink.
            categoryImageListener.onPPLinkClick();
        }
    }
}
