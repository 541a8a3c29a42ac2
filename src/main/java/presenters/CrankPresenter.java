package presenters;

import com.dc.bm6_intact.mvp.base.BasePresenter;

import app.dao.CrankDao;
import contract.CrankView;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CrankPresenter extends BasePresenter<CrankView> {
    public CrankPresenter(CrankView view) {
        super(view);
    }

    /**
     * Reads the battery's latest stored crank record off the main thread; with none stored the
     * page is left as it is.
     */
    public void loadData(String mac) {
        // A null from the DAO ends the Maybe without a value, so setCrankData is skipped. The
        // subscription joins compositeDisposable.
        compositeDisposable.add(Maybe.fromCallable(() -> CrankDao.getInstance().getLatestByMac(mac))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> mView.setCrankData(bean)));
    }
}
