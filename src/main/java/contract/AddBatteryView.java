package contract;

import com.dc.bm6_intact.mvp.base.BaseView;

/**
 * The add / edit battery screen as AddBatteryPresenter sees it: told when an edit has been sent
 * and when a new battery has been saved.
 */
public interface AddBatteryView extends BaseView {
    /**
     * Called once the edit has been sent.
     */
    void onSaveComplete();

    /**
     * Called once a new battery has been saved.
     */
    void onBatterySaved();
}
