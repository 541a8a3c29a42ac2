/*
 * Connects the battery-adding screen's layout to its activity. The constructor looks up each
 * required view in the source hierarchy and stores a typed reference in the activity's fields. It
 * also attaches debounced click listeners, and all of them forward to the single
 * target.onViewClicked(View) handler, which has to tell the views apart by id. Views that carry a
 * listener are also kept in this class's own fields so that unbind() can detach the listeners
 * later. unbind() undoes the work in the opposite order: first the activity's fields, then the
 * listeners, then the base binding.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.dc.bm6_intact.R;

public class AddBatteryActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * The bound activity. It is non-null from construction until unbind(), which sets it to null
     * and uses that null as its sign that the bindings were already cleared.
     */
    public AddBatteryActivity target;

    /**
     * Each View field below keeps a clickable view so that unbind() can remove its listener; none
     * of them is handed to the activity through these fields.
     */
    public View addBatteryIconView;

    public View liTvView;

    public View liCustomTvView;

    public View liCustomWay1View;

    public View liCustomWay2View;

    public View qianTvView;

    public View agmTvView;

    public View qianCustomTvView;

    public View qianCustomWay1View;

    public View qianCustomWay2View;

    /**
     * The field names do not follow the ids they hold: submitRangeView holds R.id.tips,
     * barCodeView holds R.id.know_more, batteryIconView holds R.id.download_manual and optionView
     * holds R.id.ok.
     */
    public View submitRangeView;

    public View barCodeView;

    public View batteryIconView;

    public View optionView;

    public View liResetView;

    public View qianResetView;


    /**
     * Must run on the UI thread, after a layout containing every id below has been inflated into
     * source. findRequiredView and findRequiredViewAsType throw IllegalStateException when an id
     * is absent, using the quoted description in the message, and castView throws when the view is
     * not of the requested class. So a layout edit that drops or retypes a view fails here, at
     * bind time.
     */
    @UiThread
    public AddBatteryActivity_ViewBinding(AddBatteryActivity target, View source) {
        // The base binding runs first, so the inherited views are set before this class's own
        // views.
        super(target, source);

        this.target = target;

        // These two edit fields get no listener, so only the activity field is set and unbind()
        // has nothing to detach for them.
        target.inputSerialNumber = Utils.findRequiredViewAsType(source, R.id.input_serial_number, "field 'inputSerialNumber'", EditText.class);
        target.inputNickName = Utils.findRequiredViewAsType(source, R.id.input_nick_name, "field 'inputNickName'", EditText.class);

        // view is reused for each clickable lookup: the raw View is found once, cast to the
        // field's type for the activity, and kept uncast in this binding's own field for
        // unbinding.
        View view;
        view = Utils.findRequiredView(source, R.id.add_battery_icon, "field 'addBatteryIcon' and method 'onViewClicked'");
        target.addBatteryIcon = Utils.castView(view, R.id.add_battery_icon, "field 'addBatteryIcon'", ImageView.class);
        addBatteryIconView = view;
        // DebouncingOnClickListener ignores further clicks until the one being handled has
        // finished and the re-enable it posts to the main thread has run, so a fast double tap
        // calls onViewClicked once. Every listener here passes the clicked view on, so the handler
        // must switch on v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These radio buttons are bound without listeners, so taps on them reach no handler
        // through this binding.
        target.liBattery = Utils.findRequiredViewAsType(source, R.id.li_battery, "field 'liBattery'", RadioButton.class);
        target.qianBattery = Utils.findRequiredViewAsType(source, R.id.qian_battery, "field 'qianBattery'", RadioButton.class);

        view = Utils.findRequiredView(source, R.id.li_tv, "field 'liTv' and method 'onViewClicked'");
        target.liTv = Utils.castView(view, R.id.li_tv, "field 'liTv'", TextView.class);
        liTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.li_custom_tv, "field 'liCustomTv' and method 'onViewClicked'");
        target.liCustomTv = Utils.castView(view, R.id.li_custom_tv, "field 'liCustomTv'", TextView.class);
        liCustomTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The custom-way radio buttons get both a field and a listener, so a tap reaches
        // onViewClicked in addition to the button's normal check handling inside its RadioGroup.
        view = Utils.findRequiredView(source, R.id.li_custom_way1, "field 'liCustomWay1' and method 'onViewClicked'");
        target.liCustomWay1 = Utils.castView(view, R.id.li_custom_way1, "field 'liCustomWay1'", RadioButton.class);
        liCustomWay1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.li_custom_way2, "field 'liCustomWay2' and method 'onViewClicked'");
        target.liCustomWay2 = Utils.castView(view, R.id.li_custom_way2, "field 'liCustomWay2'", RadioButton.class);
        liCustomWay2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The group, list and containers of the li section are bound plainly; unbind() only nulls
        // their fields.
        target.liCustomRg = Utils.findRequiredViewAsType(source, R.id.li_custom_rg, "field 'liCustomRg'", RadioGroup.class);

        target.liRecycler = Utils.findRequiredViewAsType(source, R.id.li_recycler, "field 'liRecycler'", RecyclerView.class);
        target.liSocVoltageLl = Utils.findRequiredViewAsType(source, R.id.li_soc_voltage_ll, "field 'liSocVoltageLl'", LinearLayoutCompat.class);
        target.liLl = Utils.findRequiredViewAsType(source, R.id.li_ll, "field 'liLl'", LinearLayoutCompat.class);

        // The qian section repeats the li pattern, with agm_tv as one extra clickable text between
        // qianTv and qianCustomTv.
        view = Utils.findRequiredView(source, R.id.qian_tv, "field 'qianTv' and method 'onViewClicked'");
        target.qianTv = Utils.castView(view, R.id.qian_tv, "field 'qianTv'", TextView.class);
        qianTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.agm_tv, "field 'agmTv' and method 'onViewClicked'");
        target.agmTv = Utils.castView(view, R.id.agm_tv, "field 'agmTv'", TextView.class);
        agmTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.qian_custom_tv, "field 'qianCustomTv' and method 'onViewClicked'");
        target.qianCustomTv = Utils.castView(view, R.id.qian_custom_tv, "field 'qianCustomTv'", TextView.class);
        qianCustomTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.qian_custom_way1, "field 'qianCustomWay1' and method 'onViewClicked'");
        target.qianCustomWay1 = Utils.castView(view, R.id.qian_custom_way1, "field 'qianCustomWay1'", RadioButton.class);
        qianCustomWay1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.qian_custom_way2, "field 'qianCustomWay2' and method 'onViewClicked'");
        target.qianCustomWay2 = Utils.castView(view, R.id.qian_custom_way2, "field 'qianCustomWay2'", RadioButton.class);
        qianCustomWay2View = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.qianCustomRg = Utils.findRequiredViewAsType(source, R.id.qian_custom_rg, "field 'qianCustomRg'", RadioGroup.class);

        target.qianRecycler = Utils.findRequiredViewAsType(source, R.id.qian_recycler, "field 'qianRecycler'", RecyclerView.class);
        target.qianSocVoltageLl = Utils.findRequiredViewAsType(source, R.id.qian_soc_voltage_ll, "field 'qianSocVoltageLl'", LinearLayoutCompat.class);
        target.qianLl = Utils.findRequiredViewAsType(source, R.id.qian_ll, "field 'qianLl'", LinearLayoutCompat.class);

        // typeRg is bound plainly; nothing in this binding reacts to changes in its checked state.
        target.typeRg = Utils.findRequiredViewAsType(source, R.id.type_rg, "field 'typeRg'", RadioGroup.class);

        // From here on, ids are bound only for their click. The activity has no field for them, so
        // the description names just the method, and the View is held only in this binding's
        // field.
        view = Utils.findRequiredView(source, R.id.tips, "method 'onViewClicked'");
        submitRangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.know_more, "method 'onViewClicked'");
        barCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.download_manual, "method 'onViewClicked'");
        batteryIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ok, "method 'onViewClicked'");
        optionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // li_reset and qian_reset are the last click-only bindings, and onViewClicked receives
        // them like every other view above.
        view = Utils.findRequiredView(source, R.id.li_reset, "method 'onViewClicked'");
        liResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.qian_reset, "method 'onViewClicked'");
        qianResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });


    }


    /**
     * Reverses the constructor and may run only once: a second call finds target already null and
     * throws IllegalStateException. Because this.target is cleared first, that check holds even if
     * a later line throws.
     */
    @Override
    public void unbind() {

        AddBatteryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling the activity's fields drops its references to views of the layout being torn
        // down, so later reads in the activity see null rather than a detached view.
        target.inputSerialNumber = null;
        target.inputNickName = null;
        target.addBatteryIcon = null;
        target.liBattery = null;
        target.qianBattery = null;
        target.liTv = null;
        target.liCustomTv = null;
        target.liCustomWay1 = null;
        target.liCustomWay2 = null;
        target.liCustomRg = null;
        target.liRecycler = null;
        target.liSocVoltageLl = null;
        target.liLl = null;
        target.qianTv = null;
        target.agmTv = null;
        target.qianCustomTv = null;
        target.qianCustomWay1 = null;
        target.qianCustomWay2 = null;
        target.qianCustomRg = null;
        target.qianRecycler = null;
        target.qianSocVoltageLl = null;
        target.qianLl = null;
        target.typeRg = null;

        // Each listener is removed before its field is cleared. The anonymous listeners capture
        // target, so leaving them attached would keep the activity reachable from the views.
        addBatteryIconView.setOnClickListener(null);
        addBatteryIconView = null;
        liTvView.setOnClickListener(null);
        liTvView = null;
        liCustomTvView.setOnClickListener(null);
        liCustomTvView = null;
        liCustomWay1View.setOnClickListener(null);
        liCustomWay1View = null;
        liCustomWay2View.setOnClickListener(null);
        liCustomWay2View = null;
        qianTvView.setOnClickListener(null);
        qianTvView = null;
        agmTvView.setOnClickListener(null);
        agmTvView = null;
        qianCustomTvView.setOnClickListener(null);
        qianCustomTvView = null;
        qianCustomWay1View.setOnClickListener(null);
        qianCustomWay1View = null;
        qianCustomWay2View.setOnClickListener(null);
        qianCustomWay2View = null;

        submitRangeView.setOnClickListener(null);
        submitRangeView = null;
        barCodeView.setOnClickListener(null);
        barCodeView = null;
        batteryIconView.setOnClickListener(null);
        batteryIconView = null;
        optionView.setOnClickListener(null);
        optionView = null;
        liResetView.setOnClickListener(null);
        liResetView = null;
        qianResetView.setOnClickListener(null);
        qianResetView = null;

        // The base binding is cleared last, the reverse of the constructor, which ran super first.
        super.unbind();
    }

}
