package com.dc.bm6_intact.mvp.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the screen and the subscriptions started for it; the screen's onDestroy clears them.
 */
public class BasePresenter<V> {
    public V mView;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(V view) {
        this.mView = view;
    }

    /**
     * Runs the request on the IO scheduler and reports to the observer on the main thread.
     */
    @SuppressWarnings("unchecked")
    public void addNetworkObservable(Observable observable, BaseObserver observer) {
        // subscribeWith returns the observer it was given, hence the cast. Adding it to
        // compositeDisposable lets detachView cancel it.
        compositeDisposable.add((BaseObserver) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void detachView() {
        // clear() disposes the current subscriptions but keeps the container usable for later
        // requests.
        compositeDisposable.clear();
    }
}
