package presenter;

import com.dc.bm6_intact.mvp.base.BasePresenter;

import view.MainView;

/**
 * MainActivity's presenter; the screen does its own work, so this only holds the view.
 */
public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView view) {
        // Keeps the view only; no requests are made.
        super(view);
    }
}
