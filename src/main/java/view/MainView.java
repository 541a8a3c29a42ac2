package view;

import com.dc.bm6_intact.mvp.base.BaseView;

/**
 * MainActivity as its presenter sees it.
 */
public interface MainView extends BaseView {
}
