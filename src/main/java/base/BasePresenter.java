package base;

import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BaseView;

import app.network.ApiService;
import app.network.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The presenter.* screens' form of mvp.base.BasePresenter: the screen as view, the subscriptions
 * as disposables, and the server's deviceInterface / reportInterface / versionInterface API as
 * ApiClient.
 */
public class BasePresenter<V extends BaseView> extends com.dc.bm6_intact.mvp.base.BasePresenter<V> {
    public V view;
    /**
     * This runs after the superclass constructor has set compositeDisposable, so both names hold
     * the one container that detachView clears.
     */
    public CompositeDisposable disposables = compositeDisposable;
    /**
     * Each presenter creates its own ApiService from the secondary Retrofit client when it is
     * constructed.
     */
    public ApiService ApiClient = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);

    public BasePresenter(V view) {
        super(view);
        this.view = view;
    }

    public void addSubscription(Observable observable, BaseObserver observer) {
        addNetworkObservable(observable, observer);
    }
}
