/*
 * Lists batteries for selection. Each row shows the device name and its MAC with the colons
 * removed.
 */
package com.dc.bm6_intact.mvp.view.battery.adapt;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.model.BatteryInfo;

import java.util.List;

/**
 * 选择电池
 */
public class BatterySelectAdapt extends BaseQuickAdapter<BatteryInfo,BaseViewHolder> {
    /**
     * When this is null, the row whose seq is 1 is highlighted as the default.
     */
    public BatteryInfo selectedInfo;
    public BatterySelectAdapt(@Nullable List<BatteryInfo> data, BatteryInfo batteryInfo) {
        super(R.layout.item_select_bat, data);
        selectedInfo=batteryInfo;
    }

    @Override
    public void convert(BaseViewHolder helper, BatteryInfo item) {
        TextView textView = helper.getView(R.id.tv_data);

        // The colons are stripped from the MAC, so "AA:BB:CC" is shown as "AABBCC".
        textView.setText(getContext().getString(R.string.battery_1_,item.getDeviceName(),item.getMac().replaceAll(":","")));
        if (selectedInfo==null) {
            textView.setSelected(item.getSeq()==1);
        }else {
            // The match uses BatteryInfo.equals, so exactly which rows are selected depends on how
            // that class defines equality.
            textView.setSelected(item.equals(selectedInfo));
        }
    }
}
