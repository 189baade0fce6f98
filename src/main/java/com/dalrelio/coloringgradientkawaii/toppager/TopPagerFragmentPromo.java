/*
 * Shows a page of five promo views and passes each tap to the hosting activity, identified by the
 * tapped view's tag text. The activity must implement CategoryImageListener.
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

public class TopPagerFragmentPromo extends Fragment implements View.OnClickListener {

    private CategoryImageListener categoryImageListener;

    static TopPagerFragmentPromo newInstance() {
        return new TopPagerFragmentPromo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host is cast once on attach. A host of any other type fails at once with a
            // ClassCastException whose message names the activity.
            categoryImageListener = (CategoryImageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onFragmentChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.top_pager_fragment_promo, container, false);

        v.findViewById(R.id.promo1).setOnClickListener(this);
        v.findViewById(R.id.promo2).setOnClickListener(this);
        v.findViewById(R.id.promo3).setOnClickListener(this);
        v.findViewById(R.id.promo4).setOnClickListener(this);
        v.findViewById(R.id.promo5).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The listener is null only if onAttach has not run.
        if (categoryImageListener != null) {
            // Each promo view needs a tag in the layout, since the tag's text is the value sent.
            categoryImageListener.onPromoClick(v.getTag().toString());
        }
    }
}
