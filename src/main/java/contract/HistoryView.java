package contract;

import com.dc.bm6_intact.mvp.base.BaseView;

/**
 * The export screen as HistoryPresenter sees it; the presenter also casts it to Context.
 */
public interface HistoryView extends BaseView {
    /**
     * Ends the loading indicator once an export finishes.
     */
    void dismissLoading();

    void onExportFailed();
}
