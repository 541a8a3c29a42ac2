/*
 * Butter Knife binding for MainActivity. The constructor looks up the pager and tab bar in the
 * source view and assigns them to the activity's public fields, failing if either id is missing or
 * has the wrong type. unbind nulls both fields and then lets the base class clear its own
 * bindings.
 */
package com.dc.bm6_intact.mvp.main.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;
import com.dc.bm6_intact.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    public MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);
        this.target = target;

        target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager2 = null;
        target.tabLayout = null;

        super.unbind();
    }
}
