/*
 * Feeds ViewPager2 pages from a caller-supplied list of BaseFragment, so page position N shows
 * fragments.get(N) and the page count follows the list's size.
 */
package com.dc.bm6_intact.mvp.main.adapt;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dc.bm6_intact.mvp.base.BaseFragment;

import java.util.List;

public class MyPagerAdapt extends FragmentStateAdapter {

    /**
     * Held by reference, not copied; it must contain an entry for every position below
     * getItemCount().
     */
    public List<BaseFragment> fragments;

    public MyPagerAdapt(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<BaseFragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    /**
     * Uses the activity's own fragment manager and lifecycle instead of ones passed in explicitly.
     */
    public MyPagerAdapt(@NonNull FragmentActivity activity, List<BaseFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
