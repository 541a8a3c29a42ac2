package contract;

import com.dc.bm6_intact.mvp.base.BaseView;
import com.dc.bm6_intact.mvp.model.ChargeBean;

/**
 * A battery's charge page as ChargePresenter sees it.
 */
public interface ChargeView extends BaseView {
    /**
     * Receives the charge data loaded for the battery.
     */
    void setChargeData(ChargeBean bean);
}
