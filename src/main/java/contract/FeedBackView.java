package contract;

import com.dc.bm6_intact.mvp.base.BaseView;

/**
 * The feedback screen as UploadReportPresenter sees it.
 */
public interface FeedBackView extends BaseView {
    /**
     * state gives the outcome; message goes with it.
     */
    void onFeedbackResult(boolean state, String message);
}
