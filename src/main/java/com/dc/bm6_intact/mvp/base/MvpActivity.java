package com.dc.bm6_intact.mvp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A screen with a presenter: the presenter is made before the views are set up and its work is
 * cleared when the screen goes.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {
    public P presenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is made before super.onCreate, so init(), initView() and initData() can
        // already use it.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared after the screen's own teardown has run.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
