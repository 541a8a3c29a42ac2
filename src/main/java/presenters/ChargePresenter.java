package presenters;

import com.dc.bm6_intact.mvp.base.BasePresenter;

import app.dao.ChargeDao;
import contract.ChargeView;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChargePresenter extends BasePresenter<ChargeView> {
    public ChargePresenter(ChargeView view) {
        super(view);
    }

    /**
     * Reads the battery's latest stored charge test off the main thread; with none stored the
     * page is left as it is.
     */
    public void loadData(String mac) {
        // Maybe.fromCallable completes empty on a null result, so setChargeData never receives
        // null. The subscription is kept in compositeDisposable to be cleared with the presenter.
        compositeDisposable.add(Maybe.fromCallable(() -> ChargeDao.getInstance().getLatestByMac(mac))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> mView.setChargeData(bean)));
    }
}
