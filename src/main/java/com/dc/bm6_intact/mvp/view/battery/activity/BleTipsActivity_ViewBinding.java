/*
 * Binds the help screen's banner, hint row and two tip texts into its activity, and routes clicks
 * on question_ll and location_enable to the activity's onViewClicked. It keeps those two views so
 * that unbind() can remove their listeners.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.zhpan.bannerview.BannerViewPager;
import com.dc.bm6_intact.R;

public class BleTipsActivity_ViewBinding extends BaseActivity_ViewBinding {

    public BleTipsActivity target;

    /**
     * faqView holds question_ll and locationView holds location_enable; the activity has no field
     * for either.
     */
    public View faqView;
    public View locationView;

    @UiThread
    public BleTipsActivity_ViewBinding(BleTipsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws IllegalStateException if the layout lacks the id, and the cast fails
        // if the view is of another type, so the layout must provide every id listed here, with
        // matching types.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'viewPager'", BannerViewPager.class);
        target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayoutCompat.class);
        target.tips_title = Utils.findRequiredViewAsType(source, R.id.tips_title, "field 'tips_title'", TextView.class);
        target.tips_text = Utils.findRequiredViewAsType(source, R.id.tips_text, "field 'tips_text'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.question_ll, "method 'onViewClicked'");
        faqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.location_enable, "method 'onViewClicked'");
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Runs only once: a second call finds target null and throws. Listeners are removed before
     * their fields are cleared, and the base binding is cleared last.
     */
    @Override
    public void unbind() {

        BleTipsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.locationLl = null;
        target.tips_title = null;
        target.tips_text = null;

        locationView.setOnClickListener(null);
        locationView = null;
        faqView.setOnClickListener(null);
        faqView = null;

        super.unbind();
    }

}
