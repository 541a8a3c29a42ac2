package callback;

import com.dc.bm6_intact.mvp.base.BaseObserver;

/**
 * The name the BLE service uses for com.dc.bm6_intact.mvp.base.BaseObserver; it adds nothing.
 */
public abstract class ResponseObserver extends BaseObserver {
    /**
     * The listener may be null; failures are then only logged.
     */
    public ResponseObserver(ResponseListener listener) {
        super(listener);
    }
}
