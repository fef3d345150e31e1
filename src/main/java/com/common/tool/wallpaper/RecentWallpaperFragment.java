/*
 * Shows the wallpaper history from FavoriteDbHelper as a two-column ImageGridAdapter grid, and a
 * tap opens SlideImageActivity at that picture. onCreateView only prepares the RecyclerView and
 * its layout manager, which onResume relies on. onResume reads the list again each time, so a
 * wallpaper applied in the slide viewer appears on return.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers the user set most recently; a tap opens them again.
 */
public class RecentWallpaperFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.b_, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FavoriteDbHelper history = new FavoriteDbHelper(getActivity());
        List<FavoriteItem> recent = history.getFavorites();
        // The database is closed as soon as the list has been read.
        history.closeDatabase();
        final List<ImageInfo> items = new ArrayList<>();
        // images and names run parallel to items, so the position in a cell's tag indexes all
        // three.
        final String[] images = new String[recent.size()];
        final String[] names = new String[recent.size()];
        for (int i = 0; i < recent.size(); i++) {
            images[i] = recent.get(i).getImageUrl();
            names[i] = recent.get(i).getImageCatName();
            items.add(new ImageInfo(names[i], images[i], ""));
        }
        // That view is visible only while the history is empty.
        getView().findViewById(R.id.a5n).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Each cell takes half the screen width to fill the two grid columns, and ImageGridAdapter
        // derives the 16:9 height from it.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        recyclerView.setAdapter(new ImageGridAdapter(items, v -> {
            Intent intent = new Intent(getActivity(), SlideImageActivity.class);
            intent.putExtra("POSITION_ID", (int) v.getTag());
            intent.putExtra("IMAGE_ARRAY", images);
            intent.putExtra("IMAGE_CATNAME", names);
            startActivity(intent);
        }, width));
    }
}
