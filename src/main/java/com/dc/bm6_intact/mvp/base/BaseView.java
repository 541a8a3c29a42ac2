package com.dc.bm6_intact.mvp.base;

/**
 * What a presenter may ask of its screen while work runs: a loading hint, then content or an error.
 */
public interface BaseView {

    /**
     * msg may be null or empty, which shows a spinner without text.
     */
    void showLoading(String msg);

    void showContent();

    void showError();
}
