/*
 * Lists saved batteries and lets the user edit one, select one, add one, or delete several in an
 * edit mode. DevicePresenter loads and deletes the data and reports back through showDevices and
 * onDeleteResult. EventBus messages also trigger reloads or redraws. editMode is shared with the
 * inner adapter, which shows either selection icons or the edit and arrow icons. Selecting a
 * connected battery calls MainActivity and sets refreshPending; the next showDevices consumes that
 * flag to switch MainActivity back to its first tab.
 */
package com.dc.bm6_intact.mvp.view.device.frag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.mvp.base.MvpFragment;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.battery.activity.AddBatteryActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.BatteryActivity;
import com.umeng.analytics.MobclickAgent;

import com.dc.bm6_intact.mvp.view.device.interf.IDevice;
import com.dc.bm6_intact.mvp.view.device.presenter.DevicePresenter;

import dialog.ConfirmDialog;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends MvpFragment<DevicePresenter> implements IDevice {

    @BindView(R.id.delete)
    public TextView delete;
    @BindView(R.id.recycler)
    public RecyclerView recycler;
    @BindView(R.id.add)
    public TextView add;

    /**
     * Read by the adapter on every bind, so changing it needs a full notifyDataSetChanged, which
     * setEditMode does.
     */
    public boolean editMode = false;
    public DeviceAdapter adapter;
    /**
     * Set when a connected battery is selected and cleared by the delayed check in showDevices,
     * which then switches to tab 0.
     */
    public boolean refreshPending;
    public ConfirmDialog deleteDialog;

    @Override
    public int getBodyLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    public DevicePresenter createPresenter() {
        return new DevicePresenter(this);
    }

    /**
     * The adapter is created before loading and before EventBus registration, because showDevices
     * and onMsgEvent both use it.
     */
    @Override
    public void initData() {
        initRecycler();

        //查询电池数据
        presenter.loadData();

        EventBus.getDefault().register(this);
    }

    public final void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);

        // Adds 10dp below every item, and also 10dp above the first item only, so the list has
        // equal spacing at its top and between rows.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int offset = ConvertUtils.dp2px(10f);
                outRect.bottom = offset;
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.top = offset;
                }
            }
        });

        // The adapter starts with no data; showDevices fills it later.
        adapter = new DeviceAdapter(null);
        recycler.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row clicks read the battery at that position from the adapter's current data.
                BatteryInfo info = DeviceFragment.this.adapter.getData().get(position);

                switch (view.getId()){
                    case R.id.edit:
                        //编辑模式下，屏蔽其他点击事件
                        if(isEditMode()) return;

                        //编辑
                        Intent intent = new Intent(context,AddBatteryActivity.class);
                        intent.putExtra("info",info);
                        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);

                        MobclickAgent.onEvent(context,"DeviceEditClick");
                        break;
                    case R.id.check:
                        // In edit mode, tapping a row only toggles its checked flag and redraws
                        // that one row.
                        if(isEditMode()){
                            info.setChecked(!info.isChecked());
                            DeviceFragment.this.adapter.notifyItemChanged(position);
                        }else{
                            //蓝牙已连接
                            if(BleConnectionManager.getInstance().isConnected(info.getMac())){
                                // A connected battery with seq 1 is ignored. This break leaves the
                                // switch, so the DeviceChooseClick event is not logged either.
                                if(info.getSeq() == 1){
                                    break;
                                }

                                ((MainActivity)requireActivity()).selectBatteryDelayed(info);
                                // MainActivity selects the battery after a delay. The flag makes
                                // the next showDevices switch back to the first tab.
                                refreshPending = true;
                            }else{
                                // A battery that is not connected opens its BatteryActivity
                                // instead.
                                Intent intent2 = new Intent(context, BatteryActivity.class);
                                intent2.putExtra("info",info);
                                com.blankj.utilcode.util.ActivityUtils.startActivity(intent2);
                            }

                            MobclickAgent.onEvent(context,"DeviceChooseClick");
                        }
                        break;
                }
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Both buttons change role. In edit mode, delete reads "cancel" and add reads "delete";
     * otherwise they read "edit" and "add". Every checked flag is cleared, so entering or leaving
     * edit mode always starts with nothing selected.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        delete.setSelected(editMode);
        delete.setText(getString(editMode ? R.string.cancel : R.string.edit));
        add.setSelected(editMode);
        add.setText(getString(editMode ? R.string.delete : R.string.add));

        List<BatteryInfo> list = adapter.getData();
        if(list.size() > 0){
            for (BatteryInfo info : list) {
                info.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects the comma-separated MAC list built in onViewClicked. Edit mode is left on confirm
     * only, so the list is already built before setEditMode clears the checked flags.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void showDeleteDialog(String macs) {
        deleteDialog = new ConfirmDialog(context);
        deleteDialog.show();

        deleteDialog.setContent(getString(R.string.delete_selected_battery_tips),getResources().getDrawable(R.mipmap.delete));
        deleteDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                setEditMode(false);
                String deleteMacs;
                // A trailing comma also removes the colons. "AA:BB:CC:DD:EE:FF,11:22:33:44:55:66,"
                // becomes "AABBCCDDEEFF,112233445566". A string without a trailing comma is passed
                // on unchanged, colons included.
                if(macs.endsWith(",")){
                    deleteMacs = macs.substring(0,macs.length()-1).replaceAll(":","");
                }else{
                    deleteMacs = macs;
                }
                presenter.deleteDevice(deleteMacs);

                MobclickAgent.onEvent(context,"DeviceDelete");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @OnClick({R.id.delete, R.id.add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // Edit mode cannot start on an empty list.
                if(adapter.getData().size() == 0) return;
                setEditMode(!editMode);
                break;
            case R.id.add:
                if(isEditMode()){
                    //拼接已选择的电池的mac
                    StringBuilder macs = new StringBuilder();
                    for (BatteryInfo info : adapter.getData()) {
                        if(info.isChecked()){
                            macs.append(info.getMac()).append(",");
                        }
                    }
                    //展示弹窗，提醒是否删除
                    if(!TextUtils.isEmpty(macs.toString())){
                        showDeleteDialog(macs.toString());
                    }
                }else{
                    //添加电池
                    com.blankj.utilcode.util.ActivityUtils.startActivity(AddBatteryActivity.class);
                }
                break;
        }
    }

    /**
     * Inner class, because each bind reads the fragment's editMode and string resources. Only the
     * edit and check views report child clicks.
     */
    public class DeviceAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder>{
        public DeviceAdapter(@Nullable List<BatteryInfo> data) {
            super(R.layout.item_device,data);
            addChildClickViewIds(R.id.edit,R.id.check);
        }

        @Override
        public void convert(BaseViewHolder holder, BatteryInfo info) {
            holder.setText(R.id.name,info.getNickName());
            // The MAC is shown without colons, inserted into the format_mac string.
            holder.setText(R.id.mac,getString(R.string.format_mac,info.getMac().replace(":","")));

            ImageView mIcon = holder.getView(R.id.icon);
            // edit_icon and arrow_iv are the icons inside the clickable edit and check views.
            ImageView edit = holder.getView(R.id.edit_icon);
            ImageView check = holder.getView(R.id.arrow_iv);
            TextView type = holder.getView(R.id.type);

            // Type 1 shows the "in" label with the view selected; any other value shows "out".
            type.setText(getString(info.getType() == 1 ? R.string.in : R.string.out));
            type.setSelected(info.getType() == 1);
            //是否选中
            mIcon.setSelected(info.isChecked());

            ClickUtils.expandClickArea(holder.getView(R.id.edit),50);

            // Edit mode shows only the selection icon; normal mode shows the edit and arrow icons.
            // The arrow is selected when seq is greater than 0.
            if(isEditMode()){
                check.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                mIcon.setVisibility(View.VISIBLE);
            }else{
                check.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                mIcon.setVisibility(View.GONE);

                check.setSelected(info.getSeq() > 0);
            }

        }
    }

    @Override
    public void showDevices(List<BatteryInfo> list) {
        // An empty or null list hides the delete button, shows the empty layout and asks
        // MainActivity to show its add-battery dialog. A non-empty list dismisses that dialog.
        if(list != null && list.size() > 0){
            delete.setVisibility(View.VISIBLE);
            adapter.setNewInstance(list);

            ((MainActivity)requireActivity()).dismissAddBatteryDialog();
        }else{
            delete.setVisibility(View.INVISIBLE);
            adapter.setEmptyView(R.layout.empty);
            adapter.setNewInstance(null);

            ((MainActivity)requireActivity()).showAddBatteryDialog();
        }

        //连接状态下选择过电池后，切换回第一个页面
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(refreshPending){
                    refreshPending = false;
                    ((MainActivity)requireActivity()).selectTab(0);
                }
            }
        },300);
    }

    @Override
    public void onDeleteResult(boolean success) {
        if(success){
            presenter.loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a delete dialog that is still open, so it does not outlive the fragment's views.
        if(deleteDialog != null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this page leaves edit mode and clears any selection.
        setEditMode(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event){
        switch (event.type){
            case 18:
            case 26:
                presenter.loadData();
                break;
            case 23:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
