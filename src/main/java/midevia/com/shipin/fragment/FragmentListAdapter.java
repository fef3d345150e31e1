/*
 * Pages a caller-supplied list of fragments, titling CategoryFragment and TagFragment pages from
 * their category name. The list is held by reference, so clearFragments also empties the caller's
 * list. restoreState discards pages saved by an earlier instance instead of restoring them, and
 * getItemPosition makes every notifyDataSetChanged rebuild all pages.
 */
package midevia.com.shipin.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private final FragmentManager fragmentManager;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    /**
     * Pages saved by an earlier instance of the screen come back without their category and
     * listener, so they are removed and the caller's list is shown in their place.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) return;
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String key : bundle.keySet()) {
            // FragmentStatePagerAdapter saves its fragments under keys starting with "f"; other
            // keys are skipped. Because super is not called, no saved page state comes back.
            Fragment saved = key.startsWith("f") ? fragmentManager.getFragment(bundle, key) : null;
            if (saved != null) transaction.remove(saved);
        }
        // Executes the removals at once and tolerates the state having already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if(fragments==null)return 0;
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Underscores become spaces, e.g. "Funny_Cats" shows as "Funny Cats"; any other fragment
        // type gets an empty title.
        if(getItem(position) instanceof CategoryFragment)
        return ((CategoryFragment)getItem(position)). category.getName().replace("_"," ");
        else if(getItem(position) instanceof TagFragment)
            return ((TagFragment)getItem(position)). category.getName().replace("_"," ");
        return "";
    }
    public void clearFragments(){
        fragments.clear();
    }

       /**
     * 解决 notifyDataSetChanged() 时没有刷新页面的问题
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
