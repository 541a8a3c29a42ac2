package contract;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;

/**
 * A battery's crank page as CrankPresenter sees it.
 */
public interface CrankView extends BaseView {
    /**
     * Receives the crank data loaded for the battery.
     */
    void setCrankData(CrankVoltBean bean);
}
