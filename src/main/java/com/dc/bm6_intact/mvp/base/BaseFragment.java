/*
 * Base of the app's pages. onAttach keeps the activity as context, and onCreateView inflates
 * getLayoutId(), binds its ButterKnife views and then calls inject(). onViewCreated calls
 * initViews() last, so getView() already returns the root there.
 */
package com.dc.bm6_intact.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * A page: inflates getLayoutId() (by default getBodyLayoutId()), binds its views, runs inject()
 * and then initViews(). context is the activity it is attached to.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;

    /**
     * Defaults to the body layout. A page must override one of the two, since 0 names no layout to
     * inflate.
     */
    public int getLayoutId() {
        return getBodyLayoutId();
    }

    public int getBodyLayoutId() {
        return 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, root);
        inject();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void inject() {
    }

    public void initViews() {
    }
}
