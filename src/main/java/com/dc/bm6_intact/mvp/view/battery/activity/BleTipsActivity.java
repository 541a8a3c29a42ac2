/*
 * Shows Bluetooth help: a banner of five tip images pages alongside a title and text drawn from
 * two string arrays, and a hint row offers to open the location settings. The hint is visible only
 * while location is off and no device is connected. The same test runs on resume and on EventBus
 * events 6 and 25, so the hint follows changes that happen while the screen is open. initView
 * registers for events, and onDestroy unregisters and closes a location dialog left showing.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.model.Constants;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.TipsBean;
import com.dc.bm6_intact.mvp.view.web.WebActivity;
import com.dc.bm6_intact.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppHelper;

import dialog.ConfirmDialog;

public class BleTipsActivity extends BaseActivity {

    @BindView(R.id.location_ll)
    public LinearLayoutCompat locationLl;
    @BindView(R.id.banner_view)
    public BannerViewPager<TipsBean> viewPager;
    @BindView(R.id.tips_title)
    public TextView tips_title;
    @BindView(R.id.tips_text)
    public TextView tips_text;

    /**
     * Kept so that onDestroy can dismiss a dialog still on screen; each tap on location_enable
     * replaces it with a new dialog.
     */
    public ConfirmDialog locationDialog;

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_ble_tips;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.ble_not_connected) + " ?");

        // Both arrays are indexed by banner page, so each needs at least five entries, one per
        // image added below, or onPageSelected throws ArrayIndexOutOfBoundsException. Entry 0
        // fills the views before the pager is created.
        String[] titles=getResources().getStringArray(R.array.ble_tips_title);
        tips_title.setText(titles[0]);
        String[] texts=getResources().getStringArray(R.array.ble_tips_text);
        tips_text.setText(texts[0]);

        // The order of these adds sets the index that onPageSelected uses into titles and texts.
        List<TipsBean> data = new ArrayList<>();
        data.add(new TipsBean(R.mipmap.ble_tips_1));
        data.add(new TipsBean(R.mipmap.ble_tips_2));
        data.add(new TipsBean(R.mipmap.ble_tips_3));
        data.add(new TipsBean(R.mipmap.ble_tips_4));
        data.add(new TipsBean(R.mipmap.ble_tips_5));

        // registerLifecycleObserver ties the banner to this activity's lifecycle; create(data)
        // comes last and builds the pager from the settings chained before it.
        viewPager.registerLifecycleObserver(getLifecycle())
                .setAdapter(new BaseBannerAdapter<TipsBean>() {

                    @Override
                    public void bindData(BaseViewHolder<TipsBean> holder, TipsBean data, int position, int pageSize) {
                        ImageView imageView = (ImageView) holder.findViewById(R.id.image);
                        imageView.setImageResource(data.getId());
                    }

                    @Override
                    public int getLayoutId(int viewType) {
                        return R.layout.item_ble_tips;
                    }
                })
                .setPageMargin(ConvertUtils.dp2px(8.0F))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        tips_title.setText(titles[position]);
                        tips_text.setText(texts[position]);
                    }
                })
                .create(data);
        // Balanced by the unregister in onDestroy; without this call onMsgEvent is never invoked.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog still showing avoids leaving a window tied to a finished activity,
        // and unregistering stops EventBus from delivering to, and holding, this destroyed
        // instance.
        super.onDestroy();
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Recomputed on every resume, so coming back from the location settings opened by the
        // dialog hides the hint once location is on. Location off with zero connected devices
        // shows the hint; location off with one device connected hides it.
        super.onResume();
        locationLl.setVisibility(!AppHelper.isLocationEnabled(this) &&
                BleConnectionManager.getInstance().getConnectedCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            case 6:
                // Event 6 carries a connection state; 100 hides the location hint
                boolean isConnected = (int)msgEvent.data == 100;
                if (isConnected) {
                    locationLl.setVisibility(View.GONE);
                }else {
                    locationLl.setVisibility(!AppHelper.isLocationEnabled(this) && BleConnectionManager.getInstance().getConnectedCount() <= 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case 25:
                // Event 25 reads no payload and only re-runs the shared visibility test.
                locationLl.setVisibility(!AppHelper.isLocationEnabled(this) &&
                        BleConnectionManager.getInstance().getConnectedCount() <= 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @OnClick({R.id.question_ll,R.id.location_enable})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.location_enable:
                locationDialog = new ConfirmDialog(this);
                locationDialog.show();
                locationDialog.setTitleText(getString(R.string.open));
                locationDialog.setMessage(getString(R.string.close));
                locationDialog.setConfirmText(getString(R.string.location_2));
                // Confirm opens the system location settings and cancel does nothing; the hint is
                // re-evaluated in onResume when the user returns.
                locationDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.question_ll:
                // Opens the in-app web screen on the FAQ address held in Constants, titled with
                // the comment_question string.
                WebActivity.open(this, getString(R.string.comment_question), Constants.FAQ);
                break;
        }
    }

}
