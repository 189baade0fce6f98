/*
 * Shows a two-column grid of image models for one category string, read from the fragment
 * arguments or from saved state. For "my" the grid lists the global models whose names match the
 * saved-images list, in saved-list order; for any other value it lists models that have a matching
 * tag. onResume rebuilds the list for "my" and only refreshes it for other categories. The host
 * activity must implement CategoryImageListener, which is passed to the adapter. imageModelsSize
 * caches the global list size and bounds both filter loops.
 */
package com.dalrelio.coloringgradientkawaii.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.MyApplication;
import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.util.Common;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    private CategoryRecyclerAdapter mAdapter;

    private CategoryImageListener categoryImageListener;

    private View rootView;
    private String gCategory = null;

    /**
     * Bounds both filters, so if the global list was null when initRV ran, it stays 0 and both
     * filters return empty lists.
     */
    private int imageModelsSize = 0;

    /**
     * Casts the host to the listener and rethrows with a message naming the activity when it does
     * not implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoryImageListener = (CategoryImageListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement onFragmentChangeListener");
        }
    }

    //creates the fragment for the given category
    static CategoryFragment newInstance(String category_name) {
        CategoryFragment f = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("gCategory", category_name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is read after the arguments and overrides them; a saved bundle without the
        // key sets gCategory to null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gCategory = getArguments().getString("gCategory");
        }

        if (savedInstanceState != null) {
            gCategory = savedInstanceState.getString("gCategory");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRVAdapter();
    }

    //for my saved category
    private void updateRVAdapter() {
        // The "my" list is reloaded from the saved-images list on every resume and swapped in,
        // while other categories keep their items and only redraw.
        if (gCategory.equals("my")) {
            mAdapter.swap(getRVData());
        } else {
            mAdapter.onlyRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_fragment, container, false);

        // With no category, no adapter is created and the grid stays empty.
        if (gCategory != null) {
            initRV();
        }

        return rootView;
    }

    private ArrayList<ImageModel> getRVData() {
        // Refreshes the cached size before filtering, so models added to the global list since
        // initRV are included.
        imageModelsSize = MyApplication.getInstance().getImageModels().size();

        if (gCategory.equals("my")) {
            return getImageModelsFromSaveImages();
        } else {
            return getImageModelsWithSelectedTag(gCategory);
        }
    }

    private void initRV() {
        if (MyApplication.getInstance().getImageModels() != null) {
            imageModelsSize = MyApplication.getInstance().getImageModels().size();
        }

        RecyclerView rvSelection = rootView.findViewById(R.id.rvSelection);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2); // Add count for columns
        rvSelection.setLayoutManager(layoutManager);

        ArrayList<ImageModel> imageModelArrayList;
        if (gCategory.equals("my")) {
            imageModelArrayList = getImageModelsFromSaveImages();
        } else {
            imageModelArrayList = getImageModelsWithSelectedTag(gCategory);
        }

        mAdapter = new CategoryRecyclerAdapter(getContext(), categoryImageListener, imageModelArrayList, gCategory);
        rvSelection.setAdapter(mAdapter);
        //no recycled views kept for view type 0
        rvSelection.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gCategory", gCategory);
    }

    /**
     * Checks every tag of every model; for example, gCategory "animals" matches a model tagged
     * ["animals","cute"] once.
     */
    private ArrayList<ImageModel> getImageModelsWithSelectedTag(String gCategory) {
        ArrayList<ImageModel> imageModelArrayListTemp = new ArrayList<>();

        for (int k = 0; k < imageModelsSize; k++) {
            ImageModel imageModel = MyApplication.getInstance().getImageModels().get(k);

            ArrayList<String> tags = imageModel.getTags();
            // There is no break after a match, so a model listing the same tag twice is added
            // twice.
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).equals(gCategory)) {
                    imageModelArrayListTemp.add(imageModel);
                }
            }
        }

        return imageModelArrayListTemp;
    }

    /**
     * For each saved name, searches the models and stops at the first match, so each name adds at
     * most one model and names with no match are skipped; saved ["b","a"] with models [a,b] gives
     * [b,a].
     */
    private ArrayList<ImageModel> getImageModelsFromSaveImages() {
        ArrayList<ImageModel> imageModelArrayListTemp = new ArrayList<>();
        ArrayList<String> saveImagesName = Common.loadListOfSaveImages(getActivity());
        ArrayList<ImageModel> imageModelArrayList = MyApplication.getInstance().getImageModels();

        //look in two cycles
        for (int i = 0; i < saveImagesName.size(); i++) {
            for (int k = 0; k < imageModelsSize; k++) {
                ImageModel imageModel = imageModelArrayList.get(k);
                if (imageModel.getPic_mName().equals(saveImagesName.get(i))) {
                    imageModelArrayListTemp.add(imageModel);
                    break;
                }
            }
        }

        return imageModelArrayListTemp;
    }
}
