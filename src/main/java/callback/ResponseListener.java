package callback;

import com.dc.bm6_intact.mvp.base.BaseView;

/**
 * The name the BLE service uses for com.dc.bm6_intact.mvp.base.BaseView; it adds nothing.
 */
public interface ResponseListener extends BaseView {
}
