package com.dc.bm6_intact.mvp.base;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.mvp.model.HttpResponse;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one server answer: onSuccess gets the parsed response; a failure tells the view,
 * if there is one (the BLE uploads pass null).
 */
public abstract class BaseObserver extends DisposableObserver<HttpResponse> {
    public BaseView view;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    public abstract void onSuccess(HttpResponse response);

    @Override
    public void onNext(HttpResponse response) {
        // Every response reaches onSuccess, including non-success codes; isSuccess() is not
        // checked here.
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        // Errors are always logged, but the view is told only when one was given.
        LogUtils.e(e);
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void onComplete() {
    }
}
