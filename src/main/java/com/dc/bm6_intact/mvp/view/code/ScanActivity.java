/*
 * Shows the barcode and text scan pages as tabs in a ViewPager2 and acts as the result source for
 * whoever started it. Each page sets RESULT_OK with a "text" extra and finishes this activity when
 * it scans a value. The back button finishes with RESULT_CANCELED instead. Butter Knife binds the
 * views in onCreate; onDestroy unbinds them and detaches the tab mediator.
 */
package com.dc.bm6_intact.mvp.view.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends AppCompatActivity {

    @BindView(R.id.toolBar)
    public Toolbar toolBar;
    @BindView(R.id.back)
    public TextView back;
    @BindView(R.id.viewpage2)
    public ViewPager2 viewpage2;
    @BindView(R.id.tab_layout)
    public TabLayout tab_layout;

    public TabLayoutMediator tabLayoutMediator;
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);

        unbinder = ButterKnife.bind(this);

        // Top padding is added to the toolbar so its content starts below the value returned by
        // BarUtils.getStatusBarHeight().
        toolBar.setPadding(0,BarUtils.getStatusBarHeight(),0,0);
        // List order sets the page positions: 0 is barcode scanning and 1 is text scanning.
        // scan_tab_titles is indexed by the same positions.
        List<BaseFragment> list = new ArrayList<>();
        list.add(new CodeFragment());
        list.add(new TextFragment());

        MyPagerAdapt myPagerAdapt = new MyPagerAdapt(getSupportFragmentManager(),getLifecycle(),list);
        viewpage2.setAdapter(myPagerAdapt);

        String[] titles = getResources().getStringArray(R.array.scan_tab_titles);
        // The two flags are autoRefresh=true and smoothScroll=false: tabs are rebuilt when the
        // adapter data changes, and tapping a tab jumps to its page without animating.
        tabLayoutMediator = new TabLayoutMediator(tab_layout, viewpage2,true,false,( tab, position) ->
                setTabTitle(titles,tab,position));
        tabLayoutMediator.attach();

        back.setOnClickListener(this::onBackClicked);
    }


    /**
     * Reads the title by page position, so the titles array needs at least one entry per page.
     */
    public static void setTabTitle(String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        super.onDestroy();
    }


    private void onBackClicked(View v) {
        // An empty Intent comes back with RESULT_CANCELED, so the caller receives no "text" extra.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}
