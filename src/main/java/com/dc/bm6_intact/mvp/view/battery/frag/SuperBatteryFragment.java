/*
 * Shows one of two child battery pages in a ViewPager2 that the user cannot swipe, and picks the
 * page from a stored single/dual setting or from bus events. initViews builds the pager with
 * BatteryFragment at index 0 and BatteryMuchFragment at index 1, selects the starting page from
 * the "is_single" preference, then registers on EventBus. Type 31 events pass back into
 * selectBatteryPage, and onDestroyView unregisters. Each selection ends by posting a type 32
 * event; choosing the single page also posts the battery whose seq is 1 as a type 18 event.
 */
package com.dc.bm6_intact.mvp.view.battery.frag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;

import app.dao.BatteryInfoDao;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SuperBatteryFragment extends BaseFragment {
    @BindView(R.id.viewpager2)
    public ViewPager2 viewpager2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_super_battery;
    }

    /**
     * 选择展示的fragment
     */
    public void selectBatteryPage(boolean much) {
        // A detached fragment returns before touching the pager or posting anything.
        if (isDetached()) return;
        if (much) {
            // Index 1 is BatteryMuchFragment in the list built by initViews; false switches pages
            // without the scroll animation.
            viewpager2.setCurrentItem(1, false);
        } else {
            viewpager2.setCurrentItem(0, false);
            // Only the first record with seq 1 is posted. If no record has seq 1, or the list is
            // empty, no type 18 event is sent, but the type 32 event still is.
            List<BatteryInfo> all = BatteryInfoDao.getInstance().getAll();
            if (all.size() > 0) {
                for (BatteryInfo battery : all) {
                    //获取主电池数据
                    if (battery.getSeq() == 1) {
                        //切换界面后 通过bus 将电池信息传到内部fragment
                        EventBus.getDefault().post(
                                new MsgEvent(18, battery));
                        break;
                    }
                }
            }
        }
        //切换画面后 通过bus 发送通知
        EventBus.getDefault().post(new MsgEvent(32));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call at the end of initViews, so events stop reaching this
        // fragment once its pager is gone.
        EventBus.getDefault().unregister(this);
        FileLogger.logToAll("SuperBatteryFragment onDestroyView()");
    }

    @Override
    public void initViews() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new BatteryFragment());
        fragmentList.add(new BatteryMuchFragment());

        //viewpage2 布局初始化
        viewpager2.setUserInputEnabled(false);
        viewpager2.setAdapter(new MyPagerAdapt(getChildFragmentManager(), getLifecycle(), fragmentList));
        // The limit equals the page count (2), so both child fragments stay created while the
        // other page is shown, and switching does not rebuild them.
        viewpager2.setOffscreenPageLimit(fragmentList.size());

        //查找sp里面的单双电池的设置，给界面默认选择一个电池布局
        boolean much = !SPUtils.getInstance().getBoolean("is_single", true);
        // A missing preference reads as true, so much is false and index 0 is shown. Only a stored
        // false selects index 1.
        selectBatteryPage(much);

        //注册事件订阅
        EventBus.getDefault().register(this);
    }

    //根据事件切换电池页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent message) {
        // The payload is cast to Boolean, where true means single, and then negated into the much
        // flag. For example, data true selects page 0, and data false selects page 1. Any other
        // payload type throws ClassCastException.
        if (message.type == 31) {
            selectBatteryPage(!(boolean) message.data);
        }
    }

}
