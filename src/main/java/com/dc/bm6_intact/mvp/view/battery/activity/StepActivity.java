/*
 * Runs a three-page usage flow in a ViewPager2 that the user cannot swipe, so pages change only
 * when setCurrentPage is called. It also keeps the device MAC passed in the intent so the pages
 * can read it through getMac.
 */
package com.dc.bm6_intact.mvp.view.battery.activity;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity;
import com.dc.bm6_intact.mvp.base.BaseFragment;
import com.dc.bm6_intact.mvp.main.adapt.MyPagerAdapt;
import com.dc.bm6_intact.mvp.view.battery.frag.charge.Step1Fragment;
import com.dc.bm6_intact.mvp.view.battery.frag.charge.Step2Fragment;
import com.dc.bm6_intact.mvp.view.battery.frag.charge.Step3Fragment;

import java.util.ArrayList;
import java.util.List;

public class StepActivity extends BaseActivity {
    @BindView(R.id.viewpager2)
    public ViewPager2 viewpager2;
    /**
     * Holds the step fragments in page order: index 0, 1 and 2 are steps 1 to 3.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public String mac;

    @Override
    public void initView() {
        setTitleText(getString(R.string.usage_process));
        // viewpager2 must already be bound when this runs. Note that mac is read from the intent
        // only after the fragments have been created.
        initFragments();
        // This is null when the intent carries no "mac" extra.
        mac = getIntent().getStringExtra("mac");
    }

    public String getMac() {
        return mac;
    }

    /**
     * Each call appends three more fragments, because the list is never cleared.
     */
    public final void initFragments() {
        fragments.add(new Step1Fragment());
        fragments.add(new Step2Fragment());
        fragments.add(new Step3Fragment());

        MyPagerAdapt myPagerAdapt = new MyPagerAdapt(this, fragments);
        viewpager2.setAdapter(myPagerAdapt);
        // A limit of 3 keeps all three step pages alive, so no page is destroyed when another one
        // is shown.
        viewpager2.setOffscreenPageLimit(3);
        // Swiping is turned off, so only setCurrentPage can change the step.
        viewpager2.setUserInputEnabled(false);
    }

    public void setCurrentPage(int currentPage) {
        // The page switch is immediate, without a scroll animation. Valid pages are 0 to 2.
        viewpager2.setCurrentItem(currentPage, false);
    }


    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_step;
    }


}
