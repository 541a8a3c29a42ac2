/*
 * Adds a presenter and a loading dialog to BaseFragment. The presenter is made in onCreate, before
 * the view exists, so initData(), run from initViews, can already use it. Its subscriptions are
 * cleared in onDestroy.
 */
package com.dc.bm6_intact.mvp.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A page with a presenter. initData() runs once the views are bound; showContent and showError
 * close the page's dialogs through dismissAllDialogs(), which pages extend.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {
    public P presenter;
    public Dialog loadingDialog;

    public abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void initViews() {
        initData();
    }

    public void initData() {
    }

    @Override
    public void showLoading(String msg) {
        // context is set in onAttach, so a call before the page is attached is dropped because
        // there is nothing to build the dialog with.
        if (context == null) {
            return;
        }
        // Keeping the returned dialog makes a later call reuse it and only change its text.
        loadingDialog = BaseActivity.showLoadingDialog(context, loadingDialog, msg);
    }

    @Override
    public void showContent() {
        dismissAllDialogs();
    }

    @Override
    public void showError() {
        dismissAllDialogs();
    }

    public void dismissAllDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the loading dialog is closed here, not through dismissAllDialogs, so a page's own
        // dialogs are left to the page.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions stops server answers from reaching a destroyed page.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
