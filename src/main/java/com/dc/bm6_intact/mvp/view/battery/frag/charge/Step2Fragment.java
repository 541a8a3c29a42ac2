/*
 * The second charge-test step screen: tapping the test view sends the second charge-test command
 * to the device address taken from the hosting StepActivity. It then hides the button and counts
 * down from 6 to 0 once per second on the main thread. At 0 it asks the host to show page 2. The
 * stored disposable lets onDestroyView end the countdown early when the view goes away.
 */
package com.dc.bm6_intact.mvp.view.battery.frag.charge;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.model.Constants;
import com.dc.bm6_intact.mvp.view.battery.activity.StepActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class Step2Fragment extends BaseFragment {
    @BindView(R.id.timer)
    public TextView timer;
    @BindView(R.id.timer_ll)
    public LinearLayout timerLl;
    @BindView(R.id.test)
    public TextView test;
    /**
     * Set in onSubscribe for the countdown started by a click, and null before any click.
     */
    public Disposable subscription;
    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_step2;
    }
    @Override
    public void initViews() {
        // The screen opens with the button visible and the countdown hidden. A click flips them,
        // and only rebuilding the view restores the button.
        timerLl.setVisibility(View.GONE);
        test.setVisibility(View.VISIBLE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing prevents later ticks from writing to released views or moving the host. The
        // null check handles destruction before any click.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @OnClick(R.id.test)
    public void onViewClicked() {
        // A non-StepActivity host would fail this cast. A detached fragment gets null and ignores
        // the click.
        StepActivity activity = (StepActivity) getActivity();
        if (activity == null) return;
        BleConnectionManager.getInstance().postCommandAsync(
                // 从父类 Activity 获取
                activity.getMac(),
                Constants.CMD_CHARGE_TEST_SECOND,
                false
        );
        //避免重复点击
        timerLl.setVisibility(View.VISIBLE);
        test.setVisibility(View.GONE);
        // interval(0, 1, SECONDS) yields 0..6, and take(7) stops after the seventh value. map
        // gives 6-aLong, so the screen shows 6,5,…,0; for example, aLong=6 maps to 0 at about six
        // seconds.
        Observable.interval(
                0, 1, TimeUnit.SECONDS)
                .take(7)   // 取7个数（6到0倒计时）
                .map(aLong -> 6 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is captured before the first tick, and "6" appears
                        // immediately.
                        subscription = d;
                        timer.setText("6");
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onNext(Long value) {
                        timer.setText(value + "");
                        // Only the final value, 0, triggers the page change, which runs on the
                        // main thread through observeOn.
                        if(value == 0){
                            activity.setCurrentPage(2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
