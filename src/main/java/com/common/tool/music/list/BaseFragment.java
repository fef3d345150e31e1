package com.common.tool.music.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.common.tool.music.utils.binding.ViewBinder;

/** A music page: fills its @ViewId fields from its view, loads its data, then binds its listeners. */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields first, since loadData may use the bound views.
        ViewBinder.bind(this, view);
        loadData();
        // Listeners last, once views and data are in place.
        bindListeners();
    }

    protected abstract void loadData();

    protected void bindListeners() {
    }
}
